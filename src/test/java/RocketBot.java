import belriria.simulation.simulationObjects.JRobot2012;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Test bot: fires a rocket 60 degrees beside the target it scans ahead, then steers it to the
 * target once.
 */
public class RocketBot extends JRobot2012
{
	@Override
	protected void actions()
	{
		setScanDirection(getOrientation());
		setScanAperture(getMaxScanAperture());
		if (!isScanFromNow() || !getLastScan().isTargetLocated())
			return;
		Vector target = getLastScan().estimatedTargetPosition();
		Vector[] rockets = getDirectablePositions();
		if (rockets.length == 0)
			setLaunchRocket(getOrientation().add(new Angle(60, "d")));
		else if (Math.abs(getRocketTargetBearing(0).angularDistance(target.sub(rockets[0]).getAngle()).getValueAsDegrees()) > 20)
			setRocketHeading(0, target.sub(rockets[0]).getAngle());
	}
}
