package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Pilot.DropperCommand;
import belriria.simulation.simulationObjects.Pilot.LauncherAmmunition;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.SonarTrace;
import belriria.utils.Vector;

/**
 * A robot tank in one frame: its pilot, motion, health and energy, the state of its scanner,
 * launcher and dropper, and the debug items its pilot set in the frame.
 */
public class Panzer implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private static final Random random = new Random();

	private final int id;

	private AbstractPilot pilot;

	Vector pos;

	Angle orientation;

	Vector velocity = Vector.ZERO;

	/**
	 * Velocity added by hits and explosions; it decays every frame.
	 */
	private Vector push = Vector.ZERO;

	double health = Constants.PANZER_HEALTH_MAX;

	double energy = Constants.PANZER_ENERGY_MAX;

	double time;

	Angle scanDirection = Angle.EAST;

	Angle scanAperture = new Angle();

	Scan lastScan;

	ProximityScan proximityLaunchable;

	Vector proximityDroppable;

	double sonarEnergy;

	SonarTrace lastSonarTrace;

	Angle autopilotDirection;

	double autopilotSpeed;

	boolean boost;

	LauncherAmmunition ammunition = LauncherAmmunition.BULLET_AP;

	Angle launchDirection;

	double launchRange;

	private double launcherReadyTime;

	DropperCommand dropCommand;

	private double dropperReadyTime;

	/**
	 * This panzer's steerable rockets in this frame and the headings the pilot gave them.
	 */
	transient Projectile[] rockets = new Projectile[0];

	transient Angle[] rocketHeadings = new Angle[0];

	ArrayList<Vector[]> debugLines = new ArrayList<Vector[]>();

	ArrayList<Vector> debugCrosshairs = new ArrayList<Vector>();

	ArrayList<Vector[]> debugArrows = new ArrayList<Vector[]>();

	String debugText;

	public Panzer(int id, AbstractPilot pilot, Vector pos, Angle orientation) {
		this.id = id;
		this.pos = pos;
		this.orientation = orientation;
		setPilot(pilot);
	}

	private void setPilot(AbstractPilot pilot) {
		this.pilot = pilot;
		if (pilot instanceof Pilot)
			((Pilot) pilot).panzer = this;
	}

	/**
	 * Calls the pilot's init(); the panzer is in the arena by then.
	 */
	public void init(double time) {
		this.time = time;
		if (pilot instanceof Pilot)
			((Pilot) pilot).init();
	}

	/**
	 * @return a copy for the next frame, with a cloned pilot steering it
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Panzer clone() {
		try {
			Panzer clone = (Panzer) super.clone();
			clone.setPilot(pilot.clone());
			clone.debugLines = (ArrayList<Vector[]>) debugLines.clone();
			clone.debugCrosshairs = (ArrayList<Vector>) debugCrosshairs.clone();
			clone.debugArrows = (ArrayList<Vector[]>) debugArrows.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a copy whose pilot is a {@link ZombiePilot}
	 */
	public Panzer anonymizedClone() {
		Panzer clone = clone();
		clone.setPilot(new ZombiePilot(pilot));
		return clone;
	}

	/**
	 * Produces energy and takes this frame's readings: the scan of the beam set the frame before,
	 * the proximity readings, the sonar trace and the steerable rockets.
	 */
	public void sense(SimulationState state) {
		time = state.timestamp;
		energy = Math.min(Constants.PANZER_ENERGY_MAX, energy + Constants.ENERGY_PRODUCTION);
		double scanCost = Constants.ENERGY_SCANNER * scanAperture.getValueAsDegrees()
				/ Constants.SCAN_APERTURE_MAX_DEGREES;
		if (scanAperture.getValueAsDegrees() > 0.0 && pay(scanCost))
			lastScan = scan(state);
		proximityLaunchable = null;
		List<Projectile> ownRockets = new ArrayList<Projectile>();
		for (Launchable launchable : state.getLaunchables()) {
			double distance = pos.distanceTo(launchable.getPos());
			if (launchable.getOwnerID() == id) {
				if (launchable instanceof Projectile && ((Projectile) launchable).isSteerable())
					ownRockets.add((Projectile) launchable);
			} else if (distance <= Constants.PROXIMITY_RANGE_LAUNCHABLE
					&& (proximityLaunchable == null || distance < pos.distanceTo(proximityLaunchable.pos)))
				proximityLaunchable = new ProximityScan(launchable.getPos(), launchable.getVelocity(), time);
		}
		rockets = ownRockets.toArray(new Projectile[ownRockets.size()]);
		rocketHeadings = new Angle[rockets.length];
		proximityDroppable = null;
		for (Droppable droppable : state.getMines()) {
			double distance = pos.distanceTo(droppable.getPos());
			if (distance <= Constants.PROXIMITY_RANGE_GROUND
					&& (proximityDroppable == null || distance < pos.distanceTo(proximityDroppable)))
				proximityDroppable = droppable.getPos();
		}
		if (sonarEnergy > 0.0 && pay(sonarEnergy)) {
			Panzer enemy = nearestEnemy(state, null, null);
			if (enemy != null) {
				double deviation = Constants.ENERGY_SONAR_STD_DEV / sonarEnergy;
				Vector noise = new Vector(random.nextGaussian(), random.nextGaussian()).mult(deviation);
				lastSonarTrace = new SonarTrace(time, enemy.pos.add(noise), deviation);
			}
		}
		sonarEnergy = 0.0;
	}

	private Scan scan(SimulationState state) {
		Panzer target = nearestEnemy(state, scanDirection, scanAperture);
		if (target == null)
			return new Scan(scanDirection, scanAperture, 0.0, null, time);
		return new Scan(scanDirection, scanAperture, pos.distanceTo(target.pos), target.pos, time);
	}

	/**
	 * @return the nearest other panzer, inside the beam if a direction is given
	 */
	private Panzer nearestEnemy(SimulationState state, Angle direction, Angle aperture) {
		Panzer nearest = null;
		for (Panzer other : state.getPanzers()) {
			if (other.id == id)
				continue;
			Vector relative = other.pos.sub(pos);
			if (direction != null && Math.abs(direction.angularDistance(relative.getAngle()).getValueAsRadians()) > aperture
					.getValueAsRadians() / 2.0)
				continue;
			if (nearest == null || relative.getLength() < nearest.pos.distanceTo(pos))
				nearest = other;
		}
		return nearest;
	}

	/**
	 * Lets the pilot set its commands for this frame, then turns the rockets it redirected.
	 */
	public void think() {
		debugLines.clear();
		debugCrosshairs.clear();
		debugArrows.clear();
		if (pilot instanceof Pilot) {
			try {
				((Pilot) pilot).actions();
			} catch (RuntimeException e) {
				System.err.println("Error in actions() of " + pilot.getName() + ":");
				e.printStackTrace();
			}
		}
		for (int i = 0; i < rockets.length; i++)
			if (rocketHeadings[i] != null && pay(Constants.ENERGY_ROCKET_REDIRECTION))
				rockets[i].setTargetBearing(rocketHeadings[i]);
	}

	/**
	 * Follows the autopilot for the given time, paying engine and booster.
	 *
	 * @return where the panzer would be at the end of the frame
	 */
	public MotionTargetPanzer calculateMotion(double elapsedTime) {
		Angle newOrientation = orientation;
		if (autopilotDirection != null) {
			double turn = orientation.angularDistance(autopilotDirection).getValueAsRadians();
			double maxTurn = Constants.PANZER_TURN_RATE * elapsedTime;
			newOrientation = orientation.add(new Angle(Math.max(-maxTurn, Math.min(maxTurn, turn)), "r"));
		}
		double speed = 0.0;
		if (autopilotSpeed != 0.0 && pay(Constants.ENERGY_ENGINE)) {
			if (autopilotSpeed < 0.0)
				speed = autopilotSpeed * Constants.PANZER_MAX_SPEED_BACKWARD;
			else if (boost && pay(Constants.ENERGY_BOOSTER))
				speed = autopilotSpeed * Constants.PANZER_MAX_SPEED_FORWARD_BOOSTING;
			else
				speed = autopilotSpeed * Constants.PANZER_MAX_SPEED_FORWARD;
		}
		boost = false;
		Vector newVelocity = new Vector(newOrientation, speed).add(push);
		push = push.mult(Constants.PUSH_DECAY);
		return new MotionTargetPanzer(this, pos, pos.add(newVelocity.mult(elapsedTime)), newOrientation, newVelocity);
	}

	/**
	 * Moves the panzer to the target's end position, kept inside the arena.
	 */
	public void applyMotionTarget(MotionTargetPanzer target) {
		Vector end = target.getEndPos();
		double maxDistance = Constants.ARENA_RADIUS - Constants.ROBOT_LENGTH / 2.0;
		if (end.getLength() > maxDistance)
			end = end.mult(maxDistance / end.getLength());
		pos = end;
		orientation = target.orientation;
		velocity = target.velocity;
	}

	public void damage(double amount) {
		health -= amount;
	}

	/**
	 * Applies a force for one frame.
	 */
	public void push(Vector force) {
		push = push.add(force.mult(Constants.FRAME_TIME / Constants.PANZER_MASS));
	}

	public boolean isDestroyed() {
		return health <= 0.0;
	}

	/**
	 * Carries out the launch command of this frame if the launcher is ready and it can be paid.
	 */
	public void launch(SimulationState state) {
		Angle direction = launchDirection;
		launchDirection = null;
		if (direction == null || time < launcherReadyTime || !pay(launchCost(ammunition)))
			return;
		double range = Math.max(0.0, Math.min(Projectile.RANGE, launchRange));
		List<Launchable> shots = new ArrayList<Launchable>();
		switch (ammunition) {
		case BULLET_AP:
			shots.add(new Bullet(time, pos, direction, id));
			break;
		case MINETHROWER_HE:
			shots.add(new Minethrower(time, pos, direction, range, id));
			break;
		case PROJECTILE_DOUBLE_BARREL_AP:
		case DUAL_MINIMISSILE_AP_HE:
			// Two barrels side by side, parallel for the cannon, converging on the target point
			// for the mini missiles.
			Vector target = pos.add(new Vector(direction, range));
			for (int side = -1; side <= 1; side += 2) {
				Vector barrel = pos.add(new Vector(direction.add(Angle.SOUTH), side * Constants.ROBOT_WIDTH / 4.0));
				if (ammunition == LauncherAmmunition.PROJECTILE_DOUBLE_BARREL_AP)
					shots.add(new Projectile(ammunition, time, barrel, direction, range, id));
				else
					shots.add(new Projectile(ammunition, time, barrel, target.sub(barrel).getAngle(), target
							.distanceTo(barrel), id));
			}
			break;
		default:
			shots.add(new Projectile(ammunition, time, pos, direction, range, id));
		}
		state.getLaunchables().addAll(shots);
		launcherReadyTime = time + shots.get(0).LAUNCHER_REFRACTORY_PERIOD();
	}

	private static double launchCost(LauncherAmmunition ammunition) {
		switch (ammunition) {
		case BULLET_AP:
			return Constants.ENERGY_BULLET;
		case MINETHROWER_HE:
			return Constants.ENERGY_GRENADE;
		case PROJECTILE_AP:
			return Constants.ENERGY_PROJECTILE;
		case ROCKET_AP:
			return Constants.ENERGY_ROCKET;
		case PROJECTILE_DOUBLE_BARREL_AP:
			return Constants.ENERGY_CANNON;
		case DUAL_MINIMISSILE_AP_HE:
			return Constants.ENERGY_DUAL_MINI_MISSILE;
		default:
			return Constants.ENERGY_SINGLE_MINI_MISSILE;
		}
	}

	/**
	 * Carries out the drop command of this frame: two or three tank traps behind the panzer.
	 */
	public void drop(SimulationState state) {
		DropperCommand command = dropCommand;
		dropCommand = null;
		if (command == null || time < dropperReadyTime || !pay(Constants.ENERGY_TANK_TRAP))
			return;
		Vector behind = pos.sub(new Vector(orientation, Constants.ROBOT_LENGTH));
		Vector aside = new Vector(orientation.add(Angle.SOUTH), Constants.ROBOT_WIDTH / 2.0);
		Color color = pilot.getTurretColor();
		TankTrap trap = null;
		for (int i = 0; i < (command == DropperCommand.DOUBLE_TRAP ? 2 : 3); i++) {
			double offset = command == DropperCommand.DOUBLE_TRAP ? i - 0.5 : i - 1.0;
			trap = new TankTrap(behind.add(aside.mult(offset * 2.0)), id, color);
			state.getMines().add(trap);
		}
		dropperReadyTime = time + trap.DROPPER_REFRACTORY_PERIOD();
	}

	private boolean pay(double amount) {
		if (energy < amount)
			return false;
		energy -= amount;
		return true;
	}

	public int getID() {
		return id;
	}

	public AbstractPilot getPilot() {
		return pilot;
	}

	public Vector getPos() {
		return pos;
	}

	public Angle getOrientation() {
		return orientation;
	}

	public double getHealth() {
		return health;
	}

	public double getEnergy() {
		return energy;
	}

	public Angle getScanDirection() {
		return scanDirection;
	}

	public Angle getScanAperture() {
		return scanAperture;
	}

	public List<Vector[]> getDebugLines() {
		return debugLines;
	}

	public List<Vector> getDebugCrosshairs() {
		return debugCrosshairs;
	}

	public List<Vector[]> getDebugArrows() {
		return debugArrows;
	}

	public String getDebugText() {
		return debugText;
	}
}
