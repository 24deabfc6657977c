package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.droppables.Droppable;

/**
 * A launchable runs into a droppable and stops there; the simulation ends the launchable.
 */
public class CollisionDroppableLaunchable extends Collision {

	public CollisionDroppableLaunchable(double time, MotionTargetLaunchable launchableTgt, Droppable droppable) {
		super(time);
	}

	@Override
	public void apply() {
	}
}
