import belriria.simulation.simulationObjects.JRobot2014Sprint2;
import belriria.utils.Scan;

/**
 * Test bot: shoots bullets at the last position its base's scanning found.
 */
public class Sprint2Bot extends JRobot2014Sprint2
{
	@Override
	protected void doShooting()
	{
		Scan hit = getLastestRoundaboutScanHit();
		if (hit != null)
			setLaunchProjectileCommand(hit.estimatedTargetPosition().sub(getPosition()).getAngle());
	}
}
