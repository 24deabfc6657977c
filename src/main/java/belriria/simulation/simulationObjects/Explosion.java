/*
 * Holds one explosion as a fixed record of where and when it went off, which way it faced and how
 * big it is. SimulationState keys these by timestamp and discards them once DURATION has passed.
 */
package belriria.simulation.simulationObjects;

import java.io.Serializable;

import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * An explosion, drawn for {@link #DURATION} seconds after it went off.
 */
public class Explosion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * In simulation seconds, counted from timestamp.
	 */
	public static final double DURATION = 1.0;

	public final Vector pos;

	public final Angle orientation;

	public final double timestamp;

	/**
	 * Taken from the exploding launchable's EXPLOSION_SIZE().
	 */
	public final int size;

	public Explosion(Vector pos, Angle orientation, double timestamp, int size) {
		this.pos = pos;
		this.orientation = orientation;
		this.timestamp = timestamp;
		this.size = size;
	}
}
