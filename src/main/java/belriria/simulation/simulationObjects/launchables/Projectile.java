/*
 * Models shells that fly straight for a fixed lifetime and hit by direct impact, with speed,
 * damage and explosion size chosen by the ammunition type through switches. The constructor turns
 * the requested range into a lifetime at that type's speed. For steerable rockets, calculateMotion
 * first turns the heading toward targetBearing, then runs the inherited motion step. Collision
 * tests skip the launching panzer during the first second of age, and detonate does nothing.
 */
package belriria.simulation.simulationObjects.launchables;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerLaunchable;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Pilot.LauncherAmmunition;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The shells that fly straight to their range and hit by direct impact: projectiles, cannon
 * shells, steerable rockets and mini missiles. The ammunition type chooses the constants.
 */
public class Projectile extends Launchable {

	/**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Speed of projectiles and cannon shells.
	 */
	public static final double PROJECTILE_SPEED = 50.0;

	public static final double ROCKET_SPEED = 60.0;

	public static final double MINI_MISSILE_SPEED = 80.0;

	/**
	 * How far every shell flies at most.
	 */
	public static final double RANGE = 300.0;

	public static final double RELOADTIME = 1.0;

	/**
	 * Radians per second a rocket turns towards its target bearing.
	 */
	public static final double ROCKET_TURN_RATE = Math.PI;

	public static final double FORCE_HIT = 1000000.0;

	private final LauncherAmmunition type;

	/**
	 * Seconds the shell lives, range divided by the type's speed: the full RANGE of 300 at
	 * ROCKET_SPEED 60 gives 5 s, and at PROJECTILE_SPEED 50 gives 6 s.
	 */
	private final double lifeTime;

	/**
	 * The bearing a rocket turns to.
	 */
	private Angle targetBearing;

	public Projectile(LauncherAmmunition type, double creationTime, Vector pos, Angle orientation, double range,
			int ownerID) {
		// The initial velocity points along the orientation at the type's speed, the same value
		// MUZZLE_VELOCITY and MAX_VELOCITY report.
		super(creationTime, pos, orientation, new Vector(orientation, speedOf(type)), ownerID);
		this.type = type;
		this.lifeTime = range / speedOf(type);
		// A rocket starts with its target bearing equal to its heading, so it flies straight until
		// setTargetBearing changes it.
		this.targetBearing = orientation;
	}

	private static double speedOf(LauncherAmmunition type) {
		switch (type) {
		case ROCKET_AP:
			return ROCKET_SPEED;
		case DUAL_MINIMISSILE_AP_HE:
		case VARIABLE_MINIMISSILES_AP_HE:
			return MINI_MISSILE_SPEED;
		// BULLET_AP, PROJECTILE_AP, MINETHROWER_HE and PROJECTILE_DOUBLE_BARREL_AP fall through to
		// PROJECTILE_SPEED.
		default:
			return PROJECTILE_SPEED;
		}
	}

	/**
	 * @return the damage front, side and rear
	 */
	private double[] damage() {
		switch (type) {
		case ROCKET_AP:
			return new double[] { 0.14, 0.19, 0.31 };
		case DUAL_MINIMISSILE_AP_HE:
		case VARIABLE_MINIMISSILES_AP_HE:
			return new double[] { 0.11, 0.14, 0.17 };
		default:
			return new double[] { 0.13, 0.19, 0.32 };
		}
	}

	public boolean isSteerable() {
		return type == LauncherAmmunition.ROCKET_AP;
	}

	public boolean isMiniMissile() {
		return type == LauncherAmmunition.DUAL_MINIMISSILE_AP_HE || type == LauncherAmmunition.VARIABLE_MINIMISSILES_AP_HE;
	}

	public Angle getTargetBearing() {
		return targetBearing;
	}

	public void setTargetBearing(Angle targetBearing) {
		this.targetBearing = targetBearing;
	}

	@Override
	public double MUZZLE_VELOCITY() {
		return speedOf(type);
	}

	@Override
	public double MAX_VELOCITY() {
		return speedOf(type);
	}

	@Override
	public double LAUNCHER_REFRACTORY_PERIOD() {
		return RELOADTIME;
	}

	@Override
	public double LIFE_TIME() {
		return lifeTime;
	}

	@Override
	public double DAMAGE_FRONT() {
		return damage()[0];
	}

	@Override
	public double DAMAGE_SIDE() {
		return damage()[1];
	}

	@Override
	public double DAMAGE_REAR() {
		return damage()[2];
	}

	@Override
	public double FORCE_HIT() {
		return FORCE_HIT;
	}

	@Override
	public int EXPLOSION_SIZE() {
		return isSteerable() ? 3 : 2;
	}

	@Override
	public Projectile clone() {
		// Passing lifeTime times speed as range makes the constructor recompute the same lifeTime;
		// velocity, targetBearing and age are then copied over the constructor's fresh values.
		Projectile clone = new Projectile(type, creationTime, pos, orientation, lifeTime * speedOf(type), ownerID);
		clone.velocity = velocity;
		clone.targetBearing = targetBearing;
		clone.age = age;
		return clone;
	}

	@Override
	public MotionTargetLaunchable calculateMotion(SimulationState state, double elapsedTime) {
		if (isSteerable()) {
			// The angular distance is clamped to plus or minus ROCKET_TURN_RATE times elapsedTime:
			// with elapsedTime 0.04 the limit is about 0.126 rad, so a gap of 0.5 rad is closed
			// over four steps.
			double turn = orientation.angularDistance(targetBearing).getValueAsRadians();
			double maxTurn = ROCKET_TURN_RATE * elapsedTime;
			orientation = orientation.add(new Angle(Math.max(-maxTurn, Math.min(maxTurn, turn)), "r"));
			// Velocity is rebuilt from the new heading at full speed before the inherited step
			// moves the rocket.
			velocity = new Vector(orientation, speedOf(type));
		}
		return super.calculateMotion(state, elapsedTime);
	}

	@Override
	public void detonate() {
		// does nothing!
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable ownTgt, MotionTargetPanzer panzerTgt) {
		// Like a bullet it leaves its own panzer during the first second.
		if (age <= 1.0 && panzerTgt.getInceptor().getID() == ownerID)
			return null;
		// After the first second, or against any other panzer, the shared panzer-launchable test
		// decides the hit.
		return CollisionPanzerLaunchable.discoverCollision(panzerTgt, ownTgt);
	}

	@Override
	public void draw(GL gl, ArenaController arena) {
		arena.drawBullet(gl, this);
	}
}
