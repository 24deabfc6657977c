/*
 * A fast projectile that does not explode and flies in a straight line at a fixed 90 units per
 * second. Its constants are exposed through the Launchable accessor methods. Each step it realigns
 * its velocity with its orientation, lets the base class compute the straight move, and lays a
 * smoke trail when that move is applied. Hits on panzers are found by CollisionPanzerLaunchable,
 * except on its own owner early in flight, and detonate does nothing.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Bullet extends Launchable {

	/**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 6817064572275326694L;

	/**
	 * The bullet's muzzle velocity at inception time (i.e. from a known
	 * origin).
	 */
	public static final double MUZZLE_VELOCITY = 90.0;

	/**
	 * Returned as the launcher refractory period, which allows at most ten bullets per second.
	 */
	public static final double RELOADTIME = 0.1;

	/**
	 * At 90 units per second this gives a flight of about 300 units.
	 */
	public static final double LIFE_TIME = 10.0 / 3.0;

	/**
	 * The damage dealt to the front when hit directly.
	 */
	public static final double DAMAGE_FRONT = 0.005;

	/**
	 * The damage dealt to the side when hit directly.
	 */
	public static final double DAMAGE_SIDE = 0.01;

	/**
	 * The damage dealt to the rear when hit directly.
	 */
	public static final double DAMAGE_REAR = 0.04;

	public static final int EXPLOSION_SIZE = 1;

	public static final double FORCE_HIT = 1000000.0;

	/**
	 * Trail generator kept per bullet and fed by applyMotionTarget; the constructor's muzzle puff
	 * uses its own local generator instead.
	 */
	protected final SmokeGenerator smokeGenerator = new SmokeGenerator(40.0,
			0.0, 0.5);

	@Override
	public double MUZZLE_VELOCITY() {
		return MUZZLE_VELOCITY;
	}

        /**
	 * @return The absolute velocity irrespective of the external parameters.
	 */
        @Override
        public double MAX_VELOCITY() {
		return MUZZLE_VELOCITY;
	}

	@Override
	public double LAUNCHER_REFRACTORY_PERIOD() {
		return RELOADTIME;
	}

	@Override
	public double DAMAGE_FRONT() {
		return DAMAGE_FRONT;
	}

	@Override
	public double DAMAGE_SIDE() {
		return DAMAGE_SIDE;
	}

	@Override
	public double DAMAGE_REAR() {
		return DAMAGE_REAR;
	}

	@Override
	public double LIFE_TIME() {
		return LIFE_TIME;
	}

	@Override
	public int EXPLOSION_SIZE() {
		return EXPLOSION_SIZE;
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	public Bullet(double creationTime, Vector pos, Angle orientation,
			int ownerID) {
		super(creationTime, pos, orientation, new Vector(orientation,
				MUZZLE_VELOCITY), ownerID);
		SmokeGenerator sG = new SmokeGenerator(150.0, 0.5, 1.0);
		// Emits a launch puff along the first 2 units ahead of the muzzle, lasting 0.1 s from
		// creation time.
		sG.generateSmoke(pos, pos.add(new Vector(orientation, 2.0)),
				this.creationTime, this.creationTime + 0.1,
				new Vector(orientation, 2.0));
	}

	@Override
	public Bullet clone() {
		// The copy's velocity is rebuilt as muzzle speed along the orientation, and only age is
		// carried over from this bullet.
		Bullet clone = new Bullet(creationTime, pos, orientation, ownerID);
		clone.age = age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state,
			double elapsedTime) {
		// force velocity to be parallel to orientation
		velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(MotionTargetLaunchable target) {
		// Uses age before the base call adds targetTime, so the smoke interval spans exactly this
		// step's start and end times.
		smokeGenerator.generateSmoke(target.startPos, target.endPos,
				creationTime + age, creationTime + age + target.targetTime,
				new Vector(target.orientation, 20.0));
		super.applyMotionTarget(target);
	}

	@Override
	public void detonate() {
		// does nothing!
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable ownTgt,
			MotionTargetPanzer panzerTgt) {
		// For the first second of flight, about 90 units, the owning panzer cannot be hit; every
		// other panzer goes through the shared collision test.
		if (age <= 1.0 && panzerTgt.getInceptor().getID() == ownerID) {
			return null;
		} else {
			return CollisionPanzerLaunchable.discoverCollision(panzerTgt,
					ownTgt);
		}

	}

	@Override
	public void draw(GL gl, ArenaController arena) {
		arena.drawBullet(gl, this);
	}
}
