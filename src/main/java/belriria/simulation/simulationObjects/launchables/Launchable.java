/*
 * Holds the common state and stepping logic for projectiles: position, orientation, velocity,
 * creation time and accumulated age, with per-type constants supplied by subclasses through the
 * upper-case abstract methods. A step runs in two calls. calculateMotion builds a
 * MotionTargetLaunchable describing the move without changing this object, and applyMotionTarget
 * later copies that target's end state back and advances age. Subclasses that override either
 * method call super to keep that bookkeeping.
 */
package belriria.simulation.simulationObjects.launchables;

import java.io.Serializable;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Angle;
import belriria.utils.Vector;

public abstract class Launchable implements Serializable {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id of the owning panzer.
	 */
	protected int ownerID;

	/**
	 * Position.
	 */
	protected Vector pos;

	/**
	 * Orientation.
	 */
	protected Angle orientation;


	/**
	 * Velocity in m/s.
	 */
	protected Vector velocity;

	/**
	 * Creation time in seconds.
	 */
	protected final double creationTime;

	/**
	 * Age of launchable.
	 */
	protected double age;


	/**
	 * The final time delta applied to this object. Valid after
	 * applyMotionTarget has been called.
	 */
	protected transient double timeInFrame;

	/**
	 * Age and timeInFrame start at zero. The velocity is stored as given, so each subclass decides
	 * its speed and direction.
	 */
	public Launchable(double creationTime, Vector pos, Angle orientation,
			Vector velocity, int ownerID) {
		this.creationTime = creationTime;
		this.pos = pos;
		this.orientation = orientation;
		this.velocity = velocity;
		this.timeInFrame = 0.0;
		this.age = 0.0;
		this.ownerID = ownerID;
	}

	public final double getAge() {
		return age;
	}

	@Override
	public abstract Launchable clone();

	public final int getOwnerID() {
		return ownerID;
	}

	public abstract double MUZZLE_VELOCITY();

	/**
	 * @return The absolute velocity irrespective of the external parameters.
	 */
	public abstract double MAX_VELOCITY();

	public abstract double LAUNCHER_REFRACTORY_PERIOD();

	public abstract double LIFE_TIME();

	public abstract double DAMAGE_FRONT();

	public abstract double DAMAGE_SIDE();

	public abstract double DAMAGE_REAR();

	public abstract double FORCE_HIT();

	public abstract int EXPLOSION_SIZE();

	public abstract Collision discoverCollision(MotionTargetLaunchable ownTgt,
			MotionTargetPanzer panzerTgt);

	public abstract void draw(GL gl, ArenaController arena);

	public MotionTargetLaunchable calculateMotion(SimulationState state,
			double elapsedTime) {
		// Steps shorter than 1e-7 s yield a target whose end position equals its start position,
		// while still reporting the passed elapsed time.
		if (elapsedTime < 1.0e-7) {
			return new MotionTargetLaunchable(this,
					pos, // start position
					pos, // end position
					orientation,
					velocity,
					elapsedTime);
		} else {
			// Constant-velocity step: a velocity of (90, 0) over 0.02 s moves the end position 1.8
			// units, and velocity and orientation pass through unchanged.
			Vector newPos = pos.add(velocity.mult(elapsedTime));

			return new MotionTargetLaunchable(this,
					pos, // start position
					newPos, // end position
					orientation,
					velocity,
					elapsedTime);
		}
	}

	public abstract void detonate();

	public void applyMotionTarget(MotionTargetLaunchable target) {
		// Checked only when assertions are enabled; the target must have been built for this
		// launchable.
		assert target.inceptor == this;
		pos = target.endPos;
		orientation = target.orientation;
		velocity = target.velocity;
		timeInFrame = target.targetTime;
		// Age is the sum of applied target times, so it advances only through this method.
		age += target.targetTime;
	}

	public final Angle getOrientation() {
		return orientation;
	}

	public final Vector getPos() {
		return pos;
	}

	public final Vector getVelocity() {
		return velocity;
	}
}
