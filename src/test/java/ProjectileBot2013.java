import belriria.simulation.simulationObjects.JRobot2013;
import belriria.utils.Vector;

/**
 * Test bot: fires projectiles at the target it scans ahead and marks its heading and the target with
 * debug items.
 */
public class ProjectileBot2013 extends JRobot2013
{
	@Override
	protected void actions()
	{
		setScanDirection(getOrientation());
		setScanAperture(getMaxScanAperture());
		addDebugArrow(getPosition(), getPosition().add(new Vector(getOrientation(), 20.0)));
		setDebugText("searching");
		if (isScanFromNow() && getLastScan().isTargetLocated())
		{
			Vector target = getLastScan().estimatedTargetPosition();
			setLaunchProjectileCommand(target.sub(getPosition()).getAngle());
			addDebugLine(getPosition(), target);
			setDebugText("target");
		}
	}
}
