import java.lang.reflect.Method;

import belriria.simulation.simulationObjects.JRobot2009;

/**
 * Test bot: refers to java.lang.reflect, so it is marked a cheater.
 */
public class Cheater extends JRobot2009
{
	public Method method;

	@Override
	protected void actions()
	{
	}
}
