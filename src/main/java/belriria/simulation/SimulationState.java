package belriria.simulation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Collision;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.MotionTargetLaunchable;
import belriria.simulation.simulationObjects.MotionTargetPanzer;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * One frame of the fight: the panzers, the launchables in flight, the droppables on the ground
 * and the recent explosions.
 */
public class SimulationState implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Simulation time in seconds.
	 */
	public double timestamp;

	private ArrayList<Panzer> panzers = new ArrayList<Panzer>();

	private ArrayList<Launchable> launchables = new ArrayList<Launchable>();

	private ArrayList<Droppable> mines = new ArrayList<Droppable>();

	private TreeMap<Double, Explosion> explosions = new TreeMap<Double, Explosion>();

	/**
	 * The ID the next new panzer gets.
	 */
	private int nextID = 1;

	public List<Panzer> getPanzers() {
		return panzers;
	}

	/**
	 * @return the panzer of the given ID, or null if it is gone
	 */
	public Panzer getPanzerByID(int id) {
		for (Panzer panzer : panzers)
			if (panzer.getID() == id)
				return panzer;
		return null;
	}

	public List<Launchable> getLaunchables() {
		return launchables;
	}

	/**
	 * @return the droppables on the ground
	 */
	public List<Droppable> getMines() {
		return mines;
	}

	/**
	 * @return the explosions of the last {@link Explosion#DURATION} seconds by their time
	 */
	public SortedMap<Double, Explosion> getExplosions() {
		return explosions;
	}

	/**
	 * Puts a panzer steered by a new pilot of the given class at a free place in the arena.
	 */
	public void createNewPanzer(Class<? extends Pilot> pilotClass) throws InstantiationException,
			IllegalAccessException {
		Pilot pilot = pilotClass.newInstance();
		double minDistance = 4.0 * Constants.ROBOT_LENGTH;
		Vector pos;
		boolean free;
		do {
			pos = new Vector(new Angle(Math.random() * 360.0, "d"), Math.sqrt(Math.random()) * 0.8
					* Constants.ARENA_RADIUS);
			free = true;
			for (Panzer panzer : panzers)
				free &= panzer.getPos().distanceTo(pos) > minDistance;
			minDistance *= 0.99;
		} while (!free);
		Panzer panzer = new Panzer(nextID++, pilot, pos, new Angle(Math.random() * 360.0, "d"));
		panzers.add(panzer);
		panzer.init(timestamp);
	}

	/**
	 * Removes the panzers steered by pilots of the given class.
	 */
	public void removePilots(Class<? extends AbstractPilot> pilotClass) {
		Iterator<Panzer> iterator = panzers.iterator();
		while (iterator.hasNext())
			if (iterator.next().getPilot().getClass().equals(pilotClass))
				iterator.remove();
	}

	/**
	 * @return a deep copy: panzers with their pilots, launchables and droppables are cloned
	 */
	@Override
	public SimulationState clone() {
		SimulationState clone = new SimulationState();
		clone.timestamp = timestamp;
		clone.nextID = nextID;
		for (Panzer panzer : panzers)
			clone.panzers.add(panzer.clone());
		for (Launchable launchable : launchables)
			clone.launchables.add(launchable.clone());
		for (Droppable droppable : mines)
			clone.mines.add(droppable.clone());
		clone.explosions.putAll(explosions);
		return clone;
	}

	/**
	 * @return a copy whose panzers are steered by stand-ins keeping names and colours
	 */
	public SimulationState anonymizedClone() {
		SimulationState clone = clone();
		for (int i = 0; i < clone.panzers.size(); i++)
			clone.panzers.set(i, panzers.get(i).anonymizedClone());
		return clone;
	}

	/**
	 * Computes the next frame: sensors, the pilots' actions, motion, collisions, damage, launches
	 * and drops.
	 */
	public SimulationState nextState() {
		SimulationState next = clone();
		double dt = Constants.FRAME_TIME;
		next.timestamp += dt;
		next.explosions.headMap(next.timestamp - Explosion.DURATION).clear();
		for (Panzer panzer : next.panzers)
			panzer.sense(next);
		for (Panzer panzer : next.panzers)
			panzer.think();

		List<MotionTargetPanzer> panzerTargets = new ArrayList<MotionTargetPanzer>();
		for (Panzer panzer : next.panzers)
			panzerTargets.add(panzer.calculateMotion(dt));
		separate(panzerTargets);

		for (Droppable droppable : new ArrayList<Droppable>(next.mines)) {
			droppable.calculateMotion(next, dt);
			for (MotionTargetPanzer panzerTarget : panzerTargets)
				droppable.checkTrigger(next, panzerTarget);
			for (MotionTargetPanzer panzerTarget : panzerTargets) {
				Collision collision = droppable.discoverCollision(panzerTarget);
				if (collision != null)
					collision.apply();
			}
			if (droppable.isDetonating() || droppable.getAge() >= droppable.getMaxAge())
				next.mines.remove(droppable);
		}

		for (Launchable launchable : new ArrayList<Launchable>(next.launchables)) {
			MotionTargetLaunchable target = launchable.calculateMotion(next, dt);
			Collision first = null;
			for (MotionTargetPanzer panzerTarget : panzerTargets)
				first = earlier(first, launchable.discoverCollision(target, panzerTarget));
			for (Droppable droppable : next.mines)
				first = earlier(first, droppable.discoverCollision(target));
			if (first != null) {
				first.apply();
				target = target.cutAt(first.time);
			}
			launchable.applyMotionTarget(target);
			if (first != null) {
				launchable.detonate();
				next.launchables.remove(launchable);
				next.explode(launchable);
			} else if (launchable.getAge() >= launchable.LIFE_TIME()) {
				next.launchables.remove(launchable);
				// A mini missile detonates at the end of its flight, the point it was fired at.
				if (launchable instanceof Projectile && ((Projectile) launchable).isMiniMissile())
					next.explode(launchable);
			}
		}

		for (MotionTargetPanzer panzerTarget : panzerTargets)
			panzerTarget.getInceptor().applyMotionTarget(panzerTarget);
		Iterator<Panzer> iterator = next.panzers.iterator();
		while (iterator.hasNext())
			if (iterator.next().isDestroyed())
				iterator.remove();
		for (Panzer panzer : next.panzers) {
			panzer.launch(next);
			panzer.drop(next);
		}
		return next;
	}

	/**
	 * Shows the launchable's explosion at its position; one explosion a frame.
	 */
	private void explode(Launchable launchable) {
		if (!explosions.containsKey(timestamp))
			explosions.put(timestamp, new Explosion(launchable.getPos(), launchable.getOrientation(), timestamp,
					launchable.EXPLOSION_SIZE()));
	}

	private static Collision earlier(Collision first, Collision other) {
		return first == null || (other != null && other.time < first.time) ? other : first;
	}

	/**
	 * Moves panzers whose end positions overlap apart, each by half the overlap.
	 */
	private static void separate(List<MotionTargetPanzer> targets) {
		for (int i = 0; i < targets.size(); i++)
			for (int j = i + 1; j < targets.size(); j++) {
				MotionTargetPanzer a = targets.get(i);
				MotionTargetPanzer b = targets.get(j);
				Vector between = b.getEndPos().sub(a.getEndPos());
				double overlap = Constants.ROBOT_LENGTH - between.getLength();
				if (overlap > 0.0 && between.getLength() > 0.0) {
					Vector shift = between.mult(overlap / 2.0 / between.getLength());
					a.setEndPos(a.getEndPos().sub(shift));
					b.setEndPos(b.getEndPos().add(shift));
				}
			}
	}
}
