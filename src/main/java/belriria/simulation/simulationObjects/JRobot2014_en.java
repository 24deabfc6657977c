package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * English version of JRobot2014
 */
public abstract class JRobot2014_en extends Pilot {

	private static final long serialVersionUID = 4485514585092103453L;

	/**
	 * Lists every static, parameterless method declared here, private ones included, as "name() ==
	 * value". The listing goes to standard output and is also returned. getMaxScanAperture and
	 * both proximity ranges appear in it too. A reflection failure is written in place of the
	 * value.
	 */
	private static final String printConstants() {
		StringBuilder text = new StringBuilder();
		text.append("Constants for ");
		text.append(JRobot2014_en.class.getSimpleName());
		text.append("\n");

		Method[] methods = JRobot2014_en.class.getDeclaredMethods();
		for (Method method : methods) {
			// Matching printConstants by substring stops the method from invoking itself, which
			// would recurse without end during class initialization.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0
					&& !method.getName().contains("printConstants")) {
				text.append(method.getName());
				text.append("() == ");
				try {
					// The accessibility flag is restored in finally, so it is reset even when
					// invoke throws.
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
	 * Runs once at class initialization, so the listing is printed before any robot of this class
	 * acts.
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
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed per 180 degree scans?
	 */
	protected static final double getEnergyConsumptionScanner() {
		return 0.00384;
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
		// 2.5 times the robot length of 8.0, which is 20 distance units.
		return 2.5 * getJRobotLength();
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How far away from a grenade that hasn't hit anything does it have
	 *         to be to explode anyway?
	 */
	protected static final double getGrenadeTriggerRadius() {
		// 0.625 times the robot length, which is 5 distance units, a quarter of the damage radius.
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

	/**
	 * @return How wide can you open your scanner unit at maximum?
	 */
	protected static final Angle getMaxScanAperture() {
		return Pilot.getMaxScanAperture();
	}

	// ------------------------------------------------------------------------------------------------------------

	/**
	 * @return Did you obtain your scan data in this frame?
	 */
	final protected boolean isScanFromNow() {
		// Having a stored scan is not enough. This is true only when its timeOfScan equals the
		// current time exactly.
		if (super.getLastScan() == null) {
			// The case of having scan data is distinct
			// from having acquired a scan in this frame
			return false;
		} else {
			if (super.getTime() == super.getLastScan().timeOfScan) {
				// Last scan took place in this round
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * @return Obtain your latest main scan results.
	 */
	final protected Scan getLastScan() {
		return super.getLastScan();
	}

	/**
	 * @return The nearer of the proximity contacts: a dropped object or a
	 *         launched projectile.
	 */
	final protected ProximityScan getProximityScan() {
		// Returns null when both contacts are absent. A dropped object is wrapped with zero
		// velocity and the current time, and it wins only when strictly nearer; at equal distance
		// the projectile is returned.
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
		// 45 * 8 / 20 = 18 distance units, well inside the projectile range of 50.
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
	 * @param aperture
	 *            How wide you open your scanner right now?
	 */
	final protected void setScanAperture(Angle aperture) {
		super.setScanAperture(aperture);
	}

	/**
	 * @param scanDirection
	 *            Set where to scan for.
	 */
	final protected void setScanDirection(Angle scanDirection) {
		super.setScanDirection(scanDirection);
	}

	/**
	 * Launch a grenade in a given direction.
	 * @param direction In which direction shall the grenade be launched?
	 * @param distance How far away from the robot may the grenade fly?
	 */
	final protected void setLaunchProjectileCommand(Angle direction, double distance) {
		// Grenade ammunition is selected on every call before the launch, so the command is issued
		// with grenades whatever was selected earlier. The distance is measured from the robot.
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
