package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.SonarTrace;
import belriria.utils.Vector;

/**
 * Base of every bot. The sensors read the panzer the pilot steers, the commands are carried out
 * by the simulation after {@link #actions()}; a command that can't be paid with energy is not
 * carried out. The robot bases (JRobot...) expose a subset of these to their bots.
 */
public abstract class Pilot extends AbstractPilot {

	private static final long serialVersionUID = 1L;

	/**
	 * What the launcher fires.
	 */
	public enum LauncherAmmunition {
		BULLET_AP, PROJECTILE_AP, ROCKET_AP, MINETHROWER_HE, PROJECTILE_DOUBLE_BARREL_AP, DUAL_MINIMISSILE_AP_HE,
		VARIABLE_MINIMISSILES_AP_HE
	}

	/**
	 * What the dropper drops behind the panzer.
	 */
	public enum DropperCommand {
		DOUBLE_TRAP, TRIPLE_TRAP
	}

	/**
	 * The panzer steered by this pilot; set by the simulation.
	 */
	Panzer panzer;

	/**
	 * Called every frame: evaluate the sensors and set the commands here.
	 */
	abstract void actions();

	/**
	 * Called once after the panzer is placed in the arena.
	 */
	protected void init() {
	}

	static double getMaxArenaDiameter() {
		return Constants.ARENA_DIAMETER;
	}

	static Angle getMaxScanAperture() {
		return new Angle(Constants.SCAN_APERTURE_MAX_DEGREES, "d");
	}

	static double getMaxForwardVelocity() {
		return Constants.PANZER_MAX_SPEED_FORWARD;
	}

	static double getMaxBackwardVelocity() {
		return Constants.PANZER_MAX_SPEED_BACKWARD;
	}

	static double getRocketSpeedMax() {
		return Projectile.ROCKET_SPEED;
	}

	static double getProjectileSpeed() {
		return Projectile.PROJECTILE_SPEED;
	}

	/**
	 * @return the simulation time in seconds
	 */
	protected double getTime() {
		return panzer.time;
	}

	protected Vector getPosition() {
		return panzer.pos;
	}

	protected Angle getOrientation() {
		return panzer.orientation;
	}

	protected Vector getVelocity() {
		return panzer.velocity;
	}

	/**
	 * @return the scan of the beam set in the frame before, or null before the first scan
	 */
	protected Scan getLastScan() {
		return panzer.lastScan;
	}

	protected void setScanDirection(Angle direction) {
		panzer.scanDirection = direction;
	}

	/**
	 * Sets the beam's aperture, limited to 0 .. getMaxScanAperture(); wider beams cost more.
	 */
	protected void setScanAperture(Angle aperture) {
		double degrees = Math.max(0.0, Math.min(Constants.SCAN_APERTURE_MAX_DEGREES, aperture.getValueAsDegrees()));
		panzer.scanAperture = new Angle(degrees, "d");
	}

	protected Angle getScanAperture() {
		return panzer.scanAperture;
	}

	/**
	 * @return the nearest enemy launchable within the launchable proximity range, or null
	 */
	protected ProximityScan getProximityScanFromLaunchable() {
		return panzer.proximityLaunchable;
	}

	/**
	 * @return the position of the nearest droppable within the ground proximity range, or null
	 */
	protected Vector getProximityScanDroppable() {
		return panzer.proximityDroppable;
	}

	/**
	 * Powers the sonar in the next frame; the more energy, the smaller the deviation of the trace.
	 */
	protected void setSonarEnergy(double energy) {
		panzer.sonarEnergy = energy;
	}

	/**
	 * @return the latest sonar trace, or null if there is none younger than SonarTrace.LIFE_SPAN
	 */
	protected SonarTrace getLastSonarTrace() {
		SonarTrace trace = panzer.lastSonarTrace;
		if (trace == null || panzer.time - trace.timestamp > SonarTrace.LIFE_SPAN)
			return null;
		return trace;
	}

	/**
	 * @param direction
	 *            the heading to turn to
	 * @param speed
	 *            fraction of the maximum speed: 1.0 full ahead, negative backward
	 */
	protected void setAutopilot(Angle direction, double speed) {
		panzer.autopilotDirection = direction;
		panzer.autopilotSpeed = Math.max(-1.0, Math.min(1.0, speed));
	}

	/**
	 * Drives at boosting speed in this frame.
	 */
	protected void setBoost() {
		panzer.boost = true;
	}

	protected void setLauncherAmmunition(LauncherAmmunition ammunition) {
		panzer.ammunition = ammunition;
	}

	/**
	 * Fires the selected ammunition in the given direction at its full range.
	 */
	protected void setLaunchCommand(Angle direction) {
		setLaunchProjectileCommand(direction, Projectile.RANGE);
	}

	/**
	 * Fires the selected ammunition in the given direction; it flies the given range.
	 */
	protected void setLaunchProjectileCommand(Angle direction, double range) {
		panzer.launchDirection = direction;
		panzer.launchRange = range;
	}

	/**
	 * @return the positions of this panzer's steerable rockets; the index names them in the rocket
	 *         commands
	 */
	protected Vector[] getDirectablePositions() {
		Vector[] positions = new Vector[panzer.rockets.length];
		for (int i = 0; i < positions.length; i++)
			positions[i] = panzer.rockets[i].getPos();
		return positions;
	}

	protected Angle getRocketBearingTarget(int index) {
		return panzer.rockets[index].getTargetBearing();
	}

	/**
	 * Turns the rocket of the given index towards the bearing; every redirection costs energy.
	 */
	protected void setRocketHeading(int index, Angle bearing) {
		panzer.rocketHeadings[index] = bearing;
	}

	protected void setDropMineCommand(DropperCommand command) {
		panzer.dropCommand = command;
	}

	protected void addDebugLine(Vector start, Vector end) {
		panzer.debugLines.add(new Vector[] { start, end });
	}

	protected void addDebugCrosshair(Vector position) {
		panzer.debugCrosshairs.add(position);
	}

	protected void addDebugArrow(Vector start, Vector end) {
		panzer.debugArrows.add(new Vector[] { start, end });
	}

	protected void setDebugText(String text) {
		panzer.debugText = text;
	}

	protected void setNameColor(Color color) {
		nameColor = color;
	}

	protected void setTurretColor(Color color) {
		turretColor = color;
	}

	protected void setBodyColor(Color color) {
		bodyColor = color;
	}
}
