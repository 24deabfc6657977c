import belriria.simulation.simulationObjects.JRobot2014_en;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Test bot: throws grenades at the target it scans, ahead first, then turning the beam while it
 * finds nothing; boosts away from anything near.
 */
public class GrenadeBot2014_en extends JRobot2014_en
{
	@Override
	protected void actions()
	{
		if (getLastScan() == null || getLastScan().isTargetLocated())
			setScanDirection(getOrientation());
		else
			setScanDirection(getLastScan().direction.add(Angle.SOUTH));
		setScanAperture(getMaxScanAperture());
		if (isScanFromNow() && getLastScan().isTargetLocated())
		{
			Vector relative = getLastScan().estimatedTargetPosition().sub(getPosition());
			setLaunchProjectileCommand(relative.getAngle(), relative.getLength());
		}
		if (getProximityScan() != null)
		{
			setAutopilot(getOrientation(), 1.0);
			setBoost();
		}
	}
}
