import belriria.simulation.simulationObjects.JRobot2009;

/**
 * Test bot: sits still.
 */
public class Duck extends JRobot2009
{
	@Override
	protected void actions()
	{
	}
}
