package belriria.simulation.simulationObjects;

import belriria.simulation.simulationObjects.droppables.TankTrap;

/**
 * A tank trap holds a panzer that drives into it: the panzer stays where it was.
 */
public class CollisionPanzerTankTrap extends Collision {

	private final MotionTargetPanzer panzerTgt;

	public CollisionPanzerTankTrap(MotionTargetPanzer panzerTgt, TankTrap tankTrap, double distance) {
		super(0.0);
		this.panzerTgt = panzerTgt;
	}

	@Override
	public void apply() {
		panzerTgt.hold();
	}
}
