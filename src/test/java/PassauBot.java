import belriria.simulation.simulationObjects.JRobot2014_Passau;
import belriria.utils.Scan;

/**
 * Test bot: fires mini missiles at what its base's scanning finds and drops tank traps.
 */
public class PassauBot extends JRobot2014_Passau
{
	@Override
	protected void doShooting()
	{
		Scan hit = getLastScan();
		if (hit != null && hit.isTargetLocated())
			setLaunchMiniMissilesCommand(hit.estimatedTargetPosition());
		setDropTankTrapsCommand();
	}
}
