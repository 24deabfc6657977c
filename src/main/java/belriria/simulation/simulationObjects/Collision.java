package belriria.simulation.simulationObjects;

/**
 * Something that happens to simulation objects in a frame.
 */
public abstract class Collision {

	/**
	 * Seconds into the frame at which it happens.
	 */
	public final double time;

	protected Collision(double time) {
		this.time = time;
	}

	/**
	 * Carries out the effect on the objects involved.
	 */
	public abstract void apply();
}
