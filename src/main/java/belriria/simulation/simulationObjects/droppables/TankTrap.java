package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.CollisionDroppableLaunchable;
import belriria.simulation.simulationObjects.CollisionPanzerTankTrap;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.utils.Vector;

/**
 * A tankTrap.
 */
public class TankTrap extends Droppable {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The maximum time by which the tank trap will capture the panzer.
	 */
	public static final double MAX_HINDRANCE_TIME = 5.0;

	/**
	 * Initialize a tankTrap.
	 *
	 * @param pos
	 *            The tankTraps position.
	 * @param ownerID
	 *            The id of the owning panzer.
	 * @param color
	 *            Color of the tankTrap
	 */
	public TankTrap(Vector pos, int ownerID, Color color) {
		super(pos,ownerID,color);
	}

	/**
	 * @see belriria.simulation.simulationObjects.droppables.Droppable#checkTrigger
	 */
	@Override
	public void checkTrigger(SimulationState state,
			MotionTargetPanzer panzerTgt) {

	}

	@Override
	public Droppable clone() {
		// As with the mine, the constructor rolls a fresh maxAge, so the state fields are copied
		// afterwards.
		TankTrap clone = new TankTrap(pos, ownerID, bodyColor);
		clone.age = age;
		clone.maxAge = maxAge;
		clone.isDetonating = isDetonating;
		clone.isArmed = isArmed;
		return clone;
	}

	@Override
	public double TRIGGER_RADIUS() {
		// The owner must get beyond 11.0 (7.0 plus 4.0) before the trap arms.
		return 7.0;
	}

	@Override
	public double LAUNCHABLE_TRIGGER_RADIUS() {
		return 4.0;
	}

	@Override
	public double LIFE_TIME_AVG() {
		return 30;
	}

	@Override
	public double DROPPER_REFRACTORY_PERIOD() {
		return 5.0;
	}

	@Override
	public Collision discoverCollision(MotionTargetPanzer panzerTgt) {
		if (isArmed){
			double distance=panzerTgt.calculateCenterDistance(pos);
			if (distance<=TRIGGER_RADIUS()){//capture panzer
				// Only a panzer whose planned end position is closer than its current center
				// distance is caught; one moving away passes freely.
				if (panzerTgt.getEndPos().distanceTo(pos)<distance){//if panzer comes closer
					// Caps the remaining life at 5 s. At age 10 with maxAge 40, the new maxAge
					// lies in [10, 15); a shorter remaining life is left as is.
					if (maxAge-getAge()>MAX_HINDRANCE_TIME){//update life time if nesseccary
						maxAge=getAge()+MAX_HINDRANCE_TIME*Math.random();
					}
					return new CollisionPanzerTankTrap(panzerTgt,
							this,
							panzerTgt.calculateCenterDistance(pos));
				}
			}
		}
		return null;
	}

	@Override
	public Collision discoverCollision(MotionTargetLaunchable projTgt) {
		if (isArmed){
			double distance=projTgt.calculateCenterDistance(pos);
			if (distance<=LAUNCHABLE_TRIGGER_RADIUS()){
				if (projTgt.getEndPos().distanceTo(pos)<distance){//if launchable comes closer
					// A launchable cuts the remaining life to under 1.5 s (0.3 of
					// MAX_HINDRANCE_TIME).
					if (maxAge-getAge()>MAX_HINDRANCE_TIME){//update life time if nesseccary
						maxAge=getAge()+MAX_HINDRANCE_TIME*0.3*Math.random();
					}
					return new CollisionDroppableLaunchable(0.0,
							projTgt,
							this);
				}
			}
		}
		return null;
	}

    @Override
    public void draw(GL gl, ArenaController arenaController, double timestamp) {
        arenaController.drawTankTrap(gl, this, timestamp, isArmed);
    }
}
