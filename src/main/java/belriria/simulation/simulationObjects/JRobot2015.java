package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.SonarTrace;
import belriria.utils.Vector;

/**
 * Base class for robots using the sonar and grenades.
 */
public abstract class JRobot2015 extends Pilot {

	private static final long serialVersionUID = 4485514585092103453L;

	/**
	 * Collects every static, parameterless method declared in this class, private ones included,
	 * invokes each and prints "name() == value". Reflection failures appear as text instead of a
	 * value, and the order follows getDeclaredMethods.
	 */
	private static final String printConstants() {
		StringBuilder text = new StringBuilder();
		text.append("Constants for ");
		text.append(JRobot2015.class.getSimpleName());
		text.append("\n");

		Method[] methods = JRobot2015.class.getDeclaredMethods();
		for (Method method : methods) {
			// Excluding names that contain printConstants stops the method from calling itself
			// during class initialization, which would recurse without end.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0
					&& !method.getName().contains("printConstants")) {
				text.append(method.getName());
				text.append("() == ");
				try {
					// Saved here and put back in finally, so the flag is reset even when invoke
					// throws.
					boolean isAccessible = method.isAccessible();
					try {
						method.setAccessible(true);
						text.append(method.invoke(null));
					} finally {
						method.setAccessible(isAccessible);
					}
				} catch (IllegalArgumentException e) {
					text.append("IllegalArgument");
				} catch (IllegalAccessException e) {
					text.append("IllegalAccess");
				} catch (InvocationTargetException e) {
					text.append("IllegalInvocationTarget");
				}
				text.append("\n");
			}
		}

		text.append("\n");
		System.out.print(text);
		return text.toString();
	}

	/**
	 * Computed once on class initialization; printing the listing is a side effect of loading the
	 * class.
	 */
	static final String constants = printConstants();

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be gained every iteration?
	 */
	protected static final double getEnergyProductionPerFrame() {
		return 0.012;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed for moving the robot?
	 */
	protected static final double getEnergyConsumptionEngine() {
		return 0.00216;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed for using the booster?
	 */
	protected static final double getEnergyConsumptionBooster() {
		return 0.036;
	}

	/**
	 * @return How much energy does the sonar consume per meter of standard
	 *         deviation?
	 */
	protected static final double getEnergyConsumptionSonarForMeterStdDev() {
		// Has no reflection-check note, yet printConstants lists it like every other static
		// getter.
		return 0.15;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed for throwing one grenade?
	 */
	protected static final double getEnergyConsumptionGrenade() {
		return 0.36;
	}

	// ------------------------------------------------------------------------------------------------------------

	/**
	 * @return What is the length of the arena, expressed in distance units?
	 */
	protected static final double getMaxArenaDiameter() {
		return Pilot.getMaxArenaDiameter();
	}

	/**
	 * @return How many frames do we have per second?
	 */
	protected static final int getFramesPerSecond() {
		return 25;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How fast can a grenade be thrown?
	 */
	protected static final double getGrenadeSpeed() {
		return 50.0;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return What is the maximum damage of a grenade?
	 */
	protected static final double getGrenadeDamageMax() {
		return 0.26;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return What is the radius of a grenade's effect?
	 */
	protected static final double getGrenadeDamageRadius() {
		// 2.5 robot lengths of 8.0, which is 20 distance units.
		return 2.5 * getJRobotLength();
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How far away from a grenade that hasn't hit anything does it have
	 *         to be to explode anyway?
	 */
	protected static final double getGrenadeTriggerRadius() {
		// 0.625 robot lengths, which is 5 distance units.
		return 0.625 * getJRobotLength();
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return What is the length of the robot, expressed in distance units?
	 */
	protected static final double getJRobotLength() {
		return 8.0;
	}

	/**
	 * @return What is the fastest possible forward speed of the robot?
	 */
	protected static final double getMaxForwardVelocity() {
		return Pilot.getMaxForwardVelocity();
	}

	/**
	 * @return What is the fastest possible backward speed of the robot?
	 */
	protected static final double getMaxBackwardVelocity() {
		return Pilot.getMaxBackwardVelocity();
	}

	// ------------------------------------------------------------------------------------------------------------

	/**
	 * @return Obtain your latest sonar trace.
	 */
	final protected SonarTrace getLastSonarTrace() {
		return super.getLastSonarTrace();
	}

	/**
	 * @return The nearer of the proximity contacts: a dropped object or a
	 *         launched projectile.
	 */
	final protected ProximityScan getProximityScan() {
		// Yields null only when neither contact exists. The nearer contact wins; a tie goes to the
		// projectile because the comparison is strict. A dropped object gets zero velocity and the
		// current time.
		Vector droppableScan = super.getProximityScanDroppable();
		ProximityScan launchableScan = super.getProximityScanFromLaunchable();
		if (droppableScan == null)
			return launchableScan;
		if (launchableScan == null
				|| getPosition().distanceTo(droppableScan) < getPosition().distanceTo(
						launchableScan.pos))
			return (new ProximityScan(droppableScan, Vector.ZERO, getTime()));
		return launchableScan;
	}

	/**
	 * @return How far away from your Pilot does the Proximity Scanner work on
	 *         projectiles?
	 */
	protected static final double getProximityScannerProjectileRange() {
		// 125 * 8 / 20 = 50 distance units.
		return 125.0 * (8.0 / 20.0);
	}

	/**
	 * @return How far away from your Pilot does the Proximity Scanner work on
	 *         everything other than projectiles?
	 */
	protected static final double getProximityScannerGroundRange() {
		// 45 * 8 / 20 = 18 distance units.
		return 45.0 * (8.0 / 20.0);
	}

	/**
	 * @return Where is the robot located?
	 */
	final protected Vector getPosition() {
		return super.getPosition();
	}

	/**
	 * @return Where is the robot oriented?
	 */
	final protected Angle getOrientation() {
		return super.getOrientation();
	}

	/**
	 * @return How fast is the robot moving?
	 */
	final protected Vector getVelocity() {
		return super.getVelocity();
	}

	/**
	 * @param energy
	 *            How much energy do you use to power your sonar right now?
	 */
	final protected void setSonarEnergy(double energy) {
		super.setSonarEnergy(energy);
	}

	/**
	 * Launch a grenade in a given direction.
	 * 
	 * @param direction
	 *            In which direction shall the grenade be launched?
	 * @param distance
	 *            How far away from the robot may the grenade fly?
	 */
	final protected void setLaunchProjectileCommand(Angle direction, double distance) {
		// Selects grenade ammunition on every call, ahead of the launch command, so earlier
		// selections do not carry over.
		super.setLauncherAmmunition(LauncherAmmunition.MINETHROWER_HE);
		super.setLaunchProjectileCommand(direction, distance);
	}

	/**
	 * @param direction
	 *            Drive where?
	 * @param speed
	 *            How fast?
	 */
	final protected void setAutopilot(Angle direction, double speed) {
		super.setAutopilot(direction, speed);
	}

	/**
	 * Use the Booster.
	 */
	final protected void setBoost() {
		super.setBoost();
	}

	/**
	 * Entry point for the robot's behaviour: evaluate the sensors and set the
	 * commands here.
	 */
	abstract protected void actions();

	/**
	 * Add a debug line.
	 * 
	 * @param p1
	 *            start of the line
	 * @param p2
	 *            end of the line
	 */
	final protected void addDebugLine(Vector p1, Vector p2) {
		super.addDebugLine(p1, p2);
	}

	/**
	 * Add a debug crosshair.
	 */
	final protected void addDebugCrosshair(Vector p) {
		super.addDebugCrosshair(p);
	}

	/**
	 * Add a debug arrow.
	 * 
	 * @param p1
	 *            start of the arrow
	 * @param p2
	 *            end of the arrow
	 */
	final protected void addDebugArrow(Vector p1, Vector p2) {
		super.addDebugArrow(p1, p2);
	}

	/**
	 * Sets the color of this robot's name flag.
	 * 
	 * @param newNameColor
	 *            the new name color
	 */
	final protected void setNameColor(Color newNameColor) {
		super.setNameColor(newNameColor);
	}

	/**
	 * Sets the color of the robot's turret / radar.
	 * 
	 * @param newColor
	 *            the new turret color
	 */
	final protected void setTurretColor(Color newColor) {
		super.setTurretColor(newColor);
	}

	/**
	 * Sets the color of the robot's body.
	 * 
	 * @param newColor
	 *            the new body color
	 */
	final protected void setBodyColor(Color newColor) {
		super.setBodyColor(newColor);
	}
}
