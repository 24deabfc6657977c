package belriria.simulation.simulationObjects;

/**
 * Robot base a bot can extend; it offers the sensors and commands of {@link Pilot}.
 */
public abstract class JRobot extends Pilot {

	private static final long serialVersionUID = 1L;

	/**
	 * Called every frame: evaluate the sensors and set the commands here.
	 */
	@Override
	protected abstract void actions();
}
