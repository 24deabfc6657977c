import belriria.simulation.simulationObjects.JRobot2008;

/**
 * Test bot: drives straight ahead.
 */
public class Walker2008 extends JRobot2008
{
	@Override
	protected void actions()
	{
		setAutopilot(getOrientation(), 1.0);
	}
}
