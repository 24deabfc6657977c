import belriria.simulation.simulationObjects.JRobot2007;

/**
 * Test bot: drives straight ahead.
 */
public class Walker2007 extends JRobot2007
{
	@Override
	protected void actions()
	{
		setAutopilot(getOrientation(), 1.0);
	}
}
