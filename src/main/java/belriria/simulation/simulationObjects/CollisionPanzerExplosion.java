package belriria.simulation.simulationObjects;

import belriria.utils.Vector;

/**
 * An explosion reaches a panzer: full damage and force within the inner radius, falling off
 * linearly to nothing at the outer radius. The force pushes away from the centre.
 */
public class CollisionPanzerExplosion extends Collision {

	private final MotionTargetPanzer panzerTgt;

	private final double damage;

	private final Vector force;

	public CollisionPanzerExplosion(MotionTargetPanzer panzerTgt, Vector centre, double outerRadius,
			double innerRadius, double maxDamage, double maxForce) {
		super(0.0);
		this.panzerTgt = panzerTgt;
		double distance = panzerTgt.calculateCenterDistance(centre);
		double share = distance <= innerRadius ? 1.0 : Math.max(0.0, (outerRadius - distance)
				/ (outerRadius - innerRadius));
		damage = maxDamage * share;
		Vector away = panzerTgt.startPos.sub(centre);
		force = distance > 0.0 ? away.mult(maxForce * share / distance) : Vector.ZERO;
	}

	@Override
	public void apply() {
		panzerTgt.getInceptor().damage(damage);
		panzerTgt.getInceptor().push(force);
	}
}
