package belriria.simulation.simulationObjects.droppables;

import java.awt.Color;
import java.io.Serializable;

import javax.media.opengl.GL;

import belriria.graphics.ArenaController;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.utils.Vector;

/**
 * Abstract base class for simulation objects which can be droppped.
 */
public abstract class Droppable implements Serializable {

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ID of the owning panzer.
	 */
	protected int ownerID;

    /**
     * Color of the droppable
     */
    protected Color bodyColor;

	/**
	 * Position.
	 */
	protected Vector pos;

	/**
	 * Age of this droppable in simulation seconds.
	 */
	protected double age;

	/**
	 * Age of this droppable in simulation seconds when it shall automatically
	 * detonate.
	 */
	protected double maxAge;

	/**
	 * When the droppable is dropped, it must be in the arming state
	 * until it leaves the trigger radius of the owner panzer.
	 */
	protected boolean isArmed = false;

	/**
	 * A flag which indicates whether the droppable is detonating
	 * in the current time step.
	 */
	protected transient boolean isDetonating = false;

	/**
	 * Lifetime is 0.2·avg plus an exponential draw with mean 0.8·avg, so it is never below 0.2·avg
	 * and averages avg; for avg 25 that means at least 5 s and 25 s on average. LIFE_TIME_AVG()
	 * runs here before the subclass constructor body, so it must not read subclass instance
	 * fields.
	 */
	protected Droppable(Vector pos, int ownerID, Color color) {
		this.pos = pos;
		this.maxAge = 0.2*LIFE_TIME_AVG() - 0.8*LIFE_TIME_AVG()*Math.log(Math
				.random());
		this.ownerID = ownerID;
        this.bodyColor = color;
	}

    /**
     * Calculates the motion of this droppable.
     */
    public final void calculateMotion(SimulationState state,double elapsedTime)
    {
    	// Droppables never move; a step only ages them and may arm them.
    	age+=elapsedTime;

    	// Arming is one-way: once set, it is never cleared here. A missing owner arms the
    	// droppable at once. Otherwise the owner must be farther away than the trigger radius plus
    	// 4.0, e.g. 9.0 for a mine.
    	if (!isArmed){
    		Panzer panzer=state.getPanzerByID(ownerID);
    		if (panzer==null){
    			isArmed=true;
    		}
    		else {
    			if (pos.distanceTo(panzer.getPos())>TRIGGER_RADIUS()+4.0){
    				isArmed=true;
    			}
    		}
    	}
    }

    public final Vector getPos(){
    	return pos;
    }

	public final double getAge(){
		return age;
	}

	public final boolean isArmed(){
		return isArmed;
	}

	public final boolean isDetonating(){
		return isDetonating;
	}

	public abstract void checkTrigger(SimulationState state,
			MotionTargetPanzer panzerTgt);

	public final double getMaxAge(){
		return maxAge;
	}

	@Override
	public abstract Droppable clone();

	public final int getOwnerID(){
		return ownerID;
	}

    public final Color getColor(){
        return bodyColor;
    }

	/**
	 * @return The average life time of this droppable.
	 */
	public abstract double LIFE_TIME_AVG();

	/**
	 * @return The trigger radius of this droppable.
	 */
	public abstract double TRIGGER_RADIUS();

	/**
	 * @return The trigger radius of this droppable against launchables or<br>
	 * <code>-1.0</code> if the droppable cannot be triggered by launchables.<br>
	 * This is usually a different (probably smaller) value than
	 * <code>TRIGGER_RADIUS</code>.
	 */
	public abstract double LAUNCHABLE_TRIGGER_RADIUS();

	/**
	 * @return The time (in seconds) after which a droppable dropper may drop
	 *         the next droppable after dropping one.
	 */
	public abstract double DROPPER_REFRACTORY_PERIOD();

	public abstract Collision discoverCollision(MotionTargetPanzer panzerTgt);

	public abstract Collision discoverCollision(MotionTargetLaunchable projTgt);

    /**
     * Draws this droppable.
     */
    public abstract void draw(GL gl, ArenaController arenaController,
            double timestamp);
}
