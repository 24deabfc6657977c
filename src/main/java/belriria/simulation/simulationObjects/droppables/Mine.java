package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionPanzerExplosion;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

/**
 * A mine.
 */
public class Mine extends Droppable {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The size of the explosion (which is a component of the overall
	 * detonation).
	 */
	public static final int EXPLOSION_SIZE = 20;

	/**
	 * The radius below which this mine will detonate when hit by a panzer.
	 */
	public static final double TRIGGER_RADIUS = 5.0;

	/**
	 * The radius in which this mine dealing damage to panzers.
	 */
	public static final double DETONATION_INNER_RADIUS = 5.0;

	/**
	 * The radius out of which no damage is triggered by this mine's
	 * detonation.
	 */
	public static final double DETONATION_OUTER_RADIUS = 20.0;

	/**
	 * The maximum damage done to panzers.
	 */
	public static final double DETONATION_MAX_DAMAGE = 0.26;

	/**
	 * The maximum force applied to panzers in order to push them away from the
	 * detonation point.
	 */
	public static final double DETONATION_MAX_FORCE = 2.5e7;

	/**
	 * Initialize a mine.
	 *
	 * @param pos
	 *            The mine's position.
	 * @param ownerID
	 *            The id of the owning panzer.
	 * @param color
	 *            Color of the mine
	 */
	public Mine(Vector pos, int ownerID, Color color) {
		super(pos, ownerID, color);
	}

	/**
	 *
	 * @see belriria.simulation.simulationObjects.droppables.Droppable#checkTrigger
	 */
	@Override
	public void checkTrigger(SimulationState state,
			MotionTargetPanzer panzerTgt) {
		// Only an armed mine triggers, at a center distance of at most 5.0.
		if ((isArmed
				&& panzerTgt.calculateCenterDistance(pos) <= TRIGGER_RADIUS())) {
			isDetonating=true;
			// The explosion takes the triggering panzer's orientation and is keyed by the current
			// timestamp.
			state.getExplosions().put(state.timestamp,
					new Explosion(pos,panzerTgt.getInceptor().getOrientation(),
							state.timestamp,EXPLOSION_SIZE));
		}

	}

	@Override
	public Mine clone() {
		// The constructor draws a new random maxAge, so every state field is copied over it; pos
		// and color are the same references, not copies.
		Mine clone = new Mine(pos, ownerID, bodyColor);
		clone.age = age;
		clone.maxAge = maxAge;
		clone.isDetonating = isDetonating;
		clone.isArmed = isArmed;
		return clone;
	}

	@Override
	public double TRIGGER_RADIUS() {
		return TRIGGER_RADIUS;
	}

	@Override
	public double LAUNCHABLE_TRIGGER_RADIUS() {
		// A negative radius marks that launchables cannot trigger this mine.
		return -1.0;
	}

	public double LIFETIME_AVG() {
		return 25;
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return 5.0;
	}

	@Override
	public double LIFE_TIME_AVG() {
		// Gives a maxAge of at least 5 s and 25 s on average.
		return 25.0;
	}

	@Override
	public Collision discoverCollision(MotionTargetPanzer panzerTgt) {
		// Damage is dealt only in the step in which the mine is detonating. isDetonating is
		// transient, so a deserialized copy is not detonating. Panzers whose center lies within
		// EXPLOSION_SIZE (20) are hit.
		if (isDetonating){
			double distance=panzerTgt.calculateCenterDistance(getPos());
			if (distance<=EXPLOSION_SIZE){
				return new CollisionPanzerExplosion(panzerTgt, pos,
						DETONATION_OUTER_RADIUS,DETONATION_INNER_RADIUS,DETONATION_MAX_DAMAGE,
						DETONATION_MAX_FORCE);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable projTgt) {
		return null;
	}

    @Override
    public void draw(GL gl, ArenaController arenaController, double timestamp) {
        arenaController.drawMine(gl, this, timestamp, isArmed);
    }
}
