package belriria.simulation.simulationObjects;

/**
 * Stands in for a bot in a replay: keeps its name and colours and does nothing, so a replay loads
 * without the bot's class.
 */
public class ZombiePilot extends AbstractPilot {

	private static final long serialVersionUID = 1L;

	private final String name;

	public ZombiePilot(AbstractPilot pilot) {
		name = pilot.getName();
		nameColor = pilot.getNameColor();
		turretColor = pilot.getTurretColor();
		bodyColor = pilot.getBodyColor();
	}

	@Override
	public String getName() {
		return name;
	}
}
