package belriria.simulation.simulationObjects;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Where a panzer would move in this frame; collisions may change it before it is applied.
 */
public class MotionTargetPanzer {

	private final Panzer inceptor;

	public final Vector startPos;

	private Vector endPos;

	public final Angle orientation;

	Vector velocity;

	public MotionTargetPanzer(Panzer inceptor, Vector startPos, Vector endPos, Angle orientation, Vector velocity) {
		this.inceptor = inceptor;
		this.startPos = startPos;
		this.endPos = endPos;
		this.orientation = orientation;
		this.velocity = velocity;
	}

	public Panzer getInceptor() {
		return inceptor;
	}

	public Vector getEndPos() {
		return endPos;
	}

	public void setEndPos(Vector endPos) {
		this.endPos = endPos;
	}

	/**
	 * @return the distance of the panzer's centre at the start of the frame to the given point
	 */
	public double calculateCenterDistance(Vector point) {
		return startPos.distanceTo(point);
	}

	/**
	 * Keeps the panzer where it was at the start of the frame.
	 */
	void hold() {
		endPos = startPos;
		velocity = Vector.ZERO;
	}
}
