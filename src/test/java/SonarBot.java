import belriria.simulation.simulationObjects.JRobot2015;
import belriria.utils.SonarTrace;
import belriria.utils.Vector;

/**
 * Test bot: finds its target by sonar and throws grenades at the trace.
 */
public class SonarBot extends JRobot2015
{
	@Override
	protected void actions()
	{
		SonarTrace trace = getLastSonarTrace();
		if (trace == null)
			setSonarEnergy(0.15);
		else
		{
			Vector relative = trace.location.sub(getPosition());
			setLaunchProjectileCommand(relative.getAngle(), relative.getLength());
		}
	}
}
