package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Base class for robots that sweep their scanner around, drive around the last
 * known enemy position and leave the shooting to subclasses.
 */
public abstract class JRobot2014_Passau extends Pilot {

	private static final long serialVersionUID = 4485514585092103453L;

	/**
	 * Builds a listing "name() == value" of every static, parameterless method declared in this
	 * class, private ones included. It prints the listing to standard output and returns it. The
	 * order follows getDeclaredMethods, which the platform does not fix.
	 */
	private static final String printConstants() {
		StringBuilder text = new StringBuilder();
		text.append("Konstanten f\u00fcr ");
		text.append(JRobot2014_Passau.class.getSimpleName());
		text.append("\n");

		Method[] methods = JRobot2014_Passau.class.getDeclaredMethods();
		for (Method method : methods) {
			// Skipping any name that contains printConstants stops the method from invoking
			// itself, which would recurse without end during class initialization.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0
					&& !method.getName().contains("printConstants")) {
				text.append(method.getName());
				text.append("() == ");
				try {
					// The earlier accessibility flag is restored in the finally block, so it is
					// reset even when invoke throws.
					boolean isAccessible = method.isAccessible();
					try {
						method.setAccessible(true);
						text.append(method.invoke(null));
					} finally {
						method.setAccessible(isAccessible);
					}
				} catch (IllegalArgumentException e) {
					// A reflection failure is written into the listing in place of the value, and
					// the loop goes on with the next method.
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
	 * Evaluated once when the class is initialized, so the constants are printed before any robot
	 * of this type acts.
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
	 * @return How much energy will be consumed per 180 degree scans?
	 */
	protected static final double getEnergyConsumptionScanner() {
		return 0.00384;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed for dropping a tank trap?
	 */
	protected static final double getEnergyConsumptionTankTrap() {
		return 0.09;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return How much energy will be consumed by shooting one single Mini
	 *         Missile?
	 */
	protected static final double getEnergyConsumptionSingleMiniMissile() {
		return 0.165;
	}

	// ------------------------------------------------------------------------------------------------------------

	/**
	 * @return What is the length of the arena, expressed in distance units?
	 */
	protected static final double getMaxArenaDiameter() {
		return Pilot.getMaxArenaDiameter();
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return The speed of a Mini Missile.
	 */
	protected static final double getMaxMiniMissileSpeed() {
		return 80.0;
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
	 * @return Damage that Mini Missiles cause to the rear armour.
	 */
	protected static final double getMiniMissileDamageRear() {
		return 0.17;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return Damage that Mini Missiles cause to the side armour.
	 */
	protected static final double getMiniMissileDamageSide() {
		return 0.14;
	}

	/**
	 * The constant will be checked via reflection!
	 * 
	 * @return Damage that Mini Missiles cause to the front armour.
	 */
	protected static final double getMiniMissileDamageFront() {
		return 0.11;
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
	 * @return Get info on contact(s) with the arena or obstacles.
	 */
	final protected Scan getLastScan() {
		return super.getLastScan();
	}

	/**
	 * @return How wide is the probing 'ray' of the scanner?
	 */
	final protected Angle getScannerApertureAngle() {
		return super.getScanAperture();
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
	 * @param scanDirection
	 *            Set where to scan for.
	 */
	final protected void setScanDirection(Angle scanDirection) {
		super.setScanDirection(scanDirection);
	}

	/**
	 * @param target
	 *            The point at which the Mini Missiles will be detonated.
	 */
	final protected void setLaunchMiniMissilesCommand(Vector target) {
		// The ammunition is selected on every call, ahead of the launch command. The absolute
		// target becomes a bearing and range from the robot's own position; standing at (10, 0)
		// and aiming at (10, 40) passes a range of 40.
		super.setLauncherAmmunition(LauncherAmmunition.VARIABLE_MINIMISSILES_AP_HE);
		Vector relTarget = target.sub(getPosition());
		super.setLaunchProjectileCommand(relTarget.getAngle(), relTarget.getLength());
	}

	/**
	 * Drop three Tank Traps in a row.
	 */
	final protected void setDropTankTrapsCommand() {
		super.setDropMineCommand(DropperCommand.TRIPLE_TRAP);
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

	/**
	 * Order matters: shooting and driving both read the state that doScanning has just refreshed
	 * in the same frame.
	 */
	@Override
	final void actions() {
		doScanning();
		doShooting();
		doDriving();
	}

	@Override
	protected void init() {
		super.init();
		// The sweep starts from the current heading; the EAST default only holds before init.
		lastScanDir = getOrientation();
	}

	private Scan latestSuccessfulScan = null;
	private Angle lastScanDir = Angle.EAST;
	private Angle scanAperture = new Angle(22, "d");
	/**
	 * The step is 2 degrees narrower than the aperture, so consecutive scan wedges overlap and
	 * leave no gap. One full turn takes 360 / 20 = 18 frames.
	 */
	private Angle scanSection = new Angle(20, "d");

	protected void doScanning() {
		Scan lastScan = getLastScan();

		// Take a new hit only if none is stored or the stored one is older than
		// 180 / aperture frames.
		if (lastScan != null
				&& lastScan.isTargetLocated()
				&& (latestSuccessfulScan == null || latestSuccessfulScan.timeOfScan < (getTime() - (180.0d / scanAperture
						.getValueAsDegrees()) * (1.0d / getFramesPerSecond())))) {
			// With the 22 degree aperture the window is 180 / 22 ≈ 8.2 frames, which at 25 frames
			// per second is about 0.33 time units. Hits inside that window, and scans without a
			// located target, leave both the stored hit and the enemy position unchanged.
			latestSuccessfulScan = lastScan;
			lastKnownEnemyPosition = lastScan.estimatedTargetPosition();
		}

		// Advances one section every frame, so the scanner turns 20 degrees per call whether or
		// not a target was found.
		lastScanDir = lastScanDir.add(scanSection);
		setScanDirection(lastScanDir);
		setScanAperture(scanAperture);
	}

	protected abstract void doShooting();

	/**
	 * Until the first hit is stored, driving is steered relative to this default-constructed
	 * vector.
	 */
	private Vector lastKnownEnemyPosition = new Vector();
	private Angle drivingOffset = new Angle(45, "d");

	/**
	 * Drives at an angular offset to the direction of the last known enemy
	 * position.
	 */
	protected void doDriving() {
		Vector targetDistance = lastKnownEnemyPosition.sub(getPosition());
		// Adding the offset to the bearing makes the robot travel at 45 degrees to the line
		// towards the enemy instead of straight at it, so it spirals in on the last known position. An
		// offset of 0 would head straight for it.
		setAutopilot(targetDistance.getAngle().add(drivingOffset), 1.0);
	}

	/**
	 * Null until a located target has been stored. After that it is replaced at most once per window
	 * of doScanning and never reset, so it can be arbitrarily old.
	 */
	protected final Scan getLatestRoundaboutScanHit() {
		return latestSuccessfulScan;
	}

}
