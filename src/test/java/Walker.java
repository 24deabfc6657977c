import belriria.simulation.simulationObjects.JRobot;

/**
 * Test bot: drives straight ahead.
 */
public class Walker extends JRobot
{
	@Override
	protected void actions()
	{
		setAutopilot(getOrientation(), 1.0);
	}
}
