package belriria.simulation.simulationObjects;

/**
 * The rules of the simulation. Distances are in length units (LE), times in seconds, energy and
 * health as fractions of 1.0.
 */
public class Constants {

	public static final double FRAMES_PER_SECOND = 25.0;

	public static final double FRAME_TIME = 1.0 / FRAMES_PER_SECOND;

	/**
	 * The arena is a circle centred at (0, 0).
	 */
	public static final double ARENA_DIAMETER = 300.0;

	public static final double ARENA_RADIUS = ARENA_DIAMETER / 2.0;

	public static final double ROBOT_LENGTH = 8.0;

	public static final double ROBOT_WIDTH = 6.0;

	/**
	 * Launchables hit a panzer whose centre they pass closer than this.
	 */
	public static final double PANZER_HIT_RADIUS = ROBOT_LENGTH / 2.0;

	public static final double PANZER_MASS = 1.0e5;

	public static final double PANZER_HEALTH_MAX = 1.0;

	public static final double PANZER_ENERGY_MAX = 1.0;

	public static final double PANZER_MAX_SPEED_FORWARD = 20.0;

	public static final double PANZER_MAX_SPEED_BACKWARD = 10.0;

	public static final double PANZER_MAX_SPEED_FORWARD_BOOSTING = 35.0;

	/**
	 * Turn rate of the autopilot in radians per second (180 degrees).
	 */
	public static final double PANZER_TURN_RATE = Math.PI;

	/**
	 * A push decays to this fraction of itself every frame.
	 */
	public static final double PUSH_DECAY = 0.5;

	public static final double ENERGY_PRODUCTION = 0.012;

	public static final double ENERGY_ENGINE = 0.00216;

	/**
	 * Scanner consumption for a beam of 180 degrees; narrower beams cost proportionally less.
	 */
	public static final double ENERGY_SCANNER = 0.00384;

	public static final double ENERGY_BOOSTER = 0.036;

	public static final double ENERGY_BULLET = 0.057;

	public static final double ENERGY_PROJECTILE = 0.3;

	public static final double ENERGY_ROCKET = 0.3;

	public static final double ENERGY_ROCKET_REDIRECTION = 0.054;

	public static final double ENERGY_GRENADE = 0.36;

	public static final double ENERGY_CANNON = 0.3;

	public static final double ENERGY_TANK_TRAP = 0.09;

	public static final double ENERGY_DUAL_MINI_MISSILE = 0.33;

	public static final double ENERGY_SINGLE_MINI_MISSILE = 0.165;

	/**
	 * Sonar energy per length unit of standard deviation: energy times deviation is this value.
	 */
	public static final double ENERGY_SONAR_STD_DEV = 0.15;

	public static final double SCAN_APERTURE_MAX_DEGREES = 180.0;

	public static final double PROXIMITY_RANGE_LAUNCHABLE = 50.0;

	public static final double PROXIMITY_RANGE_GROUND = 18.0;
}
