import belriria.simulation.simulationObjects.JRobot2014Sprint1;
import belriria.utils.Scan;

/**
 * Test bot: shoots bullets at the last position its base's scanning found.
 */
public class Sprint1Bot extends JRobot2014Sprint1
{
	@Override
	protected void doShooting()
	{
		Scan hit = getLastestRoundaboutScanHit();
		if (hit != null)
			setLaunchProjectileCommand(hit.estimatedTargetPosition().sub(getPosition()).getAngle());
	}
}
