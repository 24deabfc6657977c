/*
 * Carries a thrown mine: it flies straight at 50 units per second for a flight time derived from
 * the requested range. On the step where that time runs out, it adds a Mine at its current
 * position to the simulation state. The mine takes the owner's turret colour, or white when the
 * owner panzer or its pilot is missing. In flight it never collides with panzers, leaves a thin
 * smoke trail and is drawn as a grenade. LIFE_TIME reports -1.0 once the flight time is used up.
 */
package belriria.simulation.simulationObjects.launchables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.graphics.SmokeGenerator;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.utils.Angle;
import belriria.utils.Vector;

public class Minethrower extends Launchable {

	/**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 6817064572275326694L;

	/**
	 * The thrown mine's muzzle velocity at inception time (i.e. from a known
	 * origin).
	 */
	public static final double MUZZLE_VELOCITY = 50.0;

	public static final double RELOADTIME = 0.9;

	public static final double LIFE_TIME = 6.0;

	/**
	 * The damage dealt to the myself
	 */
	public static final double DAMAGE_FRONT = -1.0;

	/**
	 * The damage dealt to myself
	 */
	public static final double DAMAGE_SIDE = -1.0;

	/**
	 * The damage dealt to myself
	 */
	public static final double DAMAGE_REAR = -1.0;

	public static final int EXPLOSION_SIZE = 4;

	public static final double FORCE_HIT = 1000000.0;

	protected final SmokeGenerator smokeGenerator;

	/**
	 * Remaining flight time in seconds, counted down by calculateMotion; a range of 100 starts it
	 * at 2.0.
	 */
	protected double lifeTime;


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
		// Switches from 6.0 to -1.0 on the step where lifeTime reaches zero.
		if (lifeTime>0.0) {
		    return LIFE_TIME;
		}
		else {
		    return -1.0;
		}
	}


	@Override
	public int EXPLOSION_SIZE() {
		return EXPLOSION_SIZE;
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	public Minethrower(double creationTime, Vector pos, Angle orientation,
			double range, int ownerID) {
		super(creationTime, pos, orientation, new Vector(orientation, MUZZLE_VELOCITY), ownerID);
		// A range of zero or less leaves lifeTime at or below zero, so the mine is placed on the
		// first calculateMotion call.
		this.lifeTime=range/MUZZLE_VELOCITY();
		smokeGenerator = new SmokeGenerator(250.0, 0.4, 2.0);
		smokeGenerator.generateSmoke(pos, pos.add(new Vector(orientation, 4.0)),
						this.creationTime, this.creationTime + 0.2,
						new Vector(orientation, 2.0));
	}

	@Override
	public Minethrower clone() {
		// Range is recovered from the remaining flight time, so the clone continues from this
		// one's state: lifeTime 0.5 becomes range 25 and then lifeTime 0.5 again.
		Minethrower clone = new Minethrower(creationTime, pos, orientation, lifeTime*MUZZLE_VELOCITY(), ownerID);
		clone.age = age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state,
			double elapsedTime) {
		// Counting down before the test places the mine on the step that crosses zero, at the
		// position held before this step's move, because the base class has not moved it yet.
		lifeTime-=elapsedTime;
		if (lifeTime<=0.0) {
		    Panzer ownerPanzer=state.getPanzerByID(ownerID);
		    AbstractPilot ownerPilot= ownerPanzer==null ? null :  ownerPanzer.getPilot();
		    Color mineColor = ownerPilot==null ?  Color.WHITE :  ownerPilot.getTurretColor();
		    state.getMines().add(new Mine(pos, ownerID,mineColor));
		    // A 0.1 s puff at the mine position with no drift.
		    smokeGenerator.generateSmoke(pos, pos,
						 this.creationTime + age, this.creationTime + age + 0.1,
						 Vector.ZERO);
		}
		// force velocity to be parallel to orientation
		velocity = new Vector(velocity.getLength(), getOrientation());
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void applyMotionTarget(MotionTargetLaunchable target) {
		// Unlike Bullet, the trail lasts a tenth of the step; age is still the pre-step value
		// here.
		smokeGenerator.generateSmoke(target.startPos, target.endPos,
				creationTime + age, creationTime + age + target.targetTime*0.1,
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
		// Returns null for every panzer, so the carrier passes through panzers in flight.
		return null;

	}

	@Override
	public void draw(GL gl, ArenaController arena) {
		arena.drawGrenade(gl, this);
	}
}
