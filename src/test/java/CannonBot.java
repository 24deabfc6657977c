import belriria.simulation.simulationObjects.JRobot2014_2;
import belriria.utils.Scan;

/**
 * Test bot: fires the double cannon and the two mini missiles in turn at the last position its
 * base's scanning found, and drops tank traps.
 */
public class CannonBot extends JRobot2014_2
{
	@Override
	protected void doShooting()
	{
		Scan hit = getLastScan();
		if (hit != null && hit.isTargetLocated())
		{
			if ((int) getTime() % 2 == 0)
				setLaunchCannonsCommand(hit.estimatedTargetPosition().sub(getPosition()).getAngle());
			else
				setLaunchMissilesCommand(hit.estimatedTargetPosition());
		}
		setDropTankTrapsCommand();
	}
}
