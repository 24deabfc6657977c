package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Where a launchable would move in this frame.
 */
public class MotionTargetLaunchable {

	public final Launchable inceptor;

	public final Vector startPos;

	public final Vector endPos;

	public final Angle orientation;

	public final Vector velocity;

	/**
	 * The time in seconds the motion takes.
	 */
	public final double targetTime;

	public MotionTargetLaunchable(Launchable inceptor, Vector startPos, Vector endPos, Angle orientation,
			Vector velocity, double targetTime) {
		this.inceptor = inceptor;
		this.startPos = startPos;
		this.endPos = endPos;
		this.orientation = orientation;
		this.velocity = velocity;
		this.targetTime = targetTime;
	}

	public Vector getEndPos() {
		return endPos;
	}

	/**
	 * @return the distance of the launchable at the start of the frame to the given point
	 */
	public double calculateCenterDistance(Vector point) {
		return startPos.distanceTo(point);
	}

	/**
	 * @return the same motion stopped after the given time
	 */
	public MotionTargetLaunchable cutAt(double time) {
		double fraction = targetTime > 0.0 ? time / targetTime : 0.0;
		return new MotionTargetLaunchable(inceptor, startPos, startPos.add(endPos.sub(startPos).mult(fraction)),
				orientation, velocity, time);
	}
}
