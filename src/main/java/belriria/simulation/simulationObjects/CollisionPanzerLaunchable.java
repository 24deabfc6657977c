package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Vector;

/**
 * A launchable hits a panzer's body. The damage depends on the side hit.
 */
public class CollisionPanzerLaunchable extends Collision {

	private final MotionTargetPanzer panzerTgt;

	private final double damage;

	private final Vector force;

	private CollisionPanzerLaunchable(double time, MotionTargetPanzer panzerTgt, double damage, Vector force) {
		super(time);
		this.panzerTgt = panzerTgt;
		this.damage = damage;
		this.force = force;
	}

	/**
	 * Follows both along their paths of this frame.
	 *
	 * @return the first contact of the launchable with the panzer's body, or null
	 */
	public static CollisionPanzerLaunchable discoverCollision(MotionTargetPanzer panzerTgt,
			MotionTargetLaunchable launchableTgt) {
		// Relative to the panzer the launchable moves from start to start + delta.
		Vector start = launchableTgt.startPos.sub(panzerTgt.startPos);
		Vector delta = launchableTgt.endPos.sub(launchableTgt.startPos).sub(
				panzerTgt.getEndPos().sub(panzerTgt.startPos));
		double radius = Constants.PANZER_HIT_RADIUS;
		double fraction;
		if (start.getLength() <= radius)
			fraction = 0.0;
		else {
			double a = delta.dot(delta);
			double b = 2.0 * start.dot(delta);
			double c = start.dot(start) - radius * radius;
			double discriminant = b * b - 4.0 * a * c;
			if (a == 0.0 || discriminant < 0.0)
				return null;
			fraction = (-b - Math.sqrt(discriminant)) / (2.0 * a);
			if (fraction < 0.0 || fraction > 1.0)
				return null;
		}
		Vector hitPoint = start.add(delta.mult(fraction));
		double offAxis = Math.abs(panzerTgt.orientation.angularDistance(hitPoint.getAngle()).getValueAsDegrees());
		Launchable launchable = launchableTgt.inceptor;
		double damage = offAxis <= 45.0 ? launchable.DAMAGE_FRONT() : offAxis >= 135.0 ? launchable.DAMAGE_REAR()
				: launchable.DAMAGE_SIDE();
		Vector velocity = launchableTgt.velocity;
		Vector force = velocity.getLength() > 0.0 ? velocity.mult(launchable.FORCE_HIT() / velocity.getLength())
				: Vector.ZERO;
		return new CollisionPanzerLaunchable(fraction * launchableTgt.targetTime, panzerTgt, damage, force);
	}

	@Override
	public void apply() {
		panzerTgt.getInceptor().damage(damage);
		panzerTgt.getInceptor().push(force);
	}
}
