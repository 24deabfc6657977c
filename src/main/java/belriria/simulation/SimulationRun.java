package belriria.simulation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recording of a fight, one {@link SimulationState} per frame; the first state is the arena
 * before the fight. Whoever reads or changes the recording locks on it.
 */
public class SimulationRun implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The recording shown and simulated; replaced by a loaded one.
	 */
	public static SimulationRun simulationRun = new SimulationRun();

	private static volatile Thread simulationThread;

	private final ArrayList<SimulationState> states = new ArrayList<SimulationState>();

	public SimulationRun() {
		states.add(new SimulationState());
	}

	public synchronized int getStateCount() {
		return states.size();
	}

	public synchronized SimulationState getSimulationState(int index) {
		return states.get(index);
	}

	/**
	 * Drops the states after the given index, so that simulating goes on from there.
	 */
	public synchronized void cropAfter(int index) {
		states.subList(index + 1, states.size()).clear();
	}

	/**
	 * Appends the state that follows the last one.
	 */
	public synchronized void simulateNextState() {
		states.add(states.get(states.size() - 1).nextState());
	}

	/**
	 * @return a copy in which every pilot is replaced by a stand-in, so that it loads without the
	 *         bots' classes
	 */
	public synchronized SimulationRun anonymizedClone() {
		SimulationRun clone = new SimulationRun();
		clone.states.clear();
		for (SimulationState state : states)
			clone.states.add(state.anonymizedClone());
		return clone;
	}

	/**
	 * Starts simulating {@link #simulationRun} frame by frame in a thread of its own.
	 */
	public static synchronized void startSimulation() {
		if (isSimulating())
			return;
		simulationThread = new Thread("Simulation") {
			@Override
			public void run() {
				while (simulationThread == this) {
					SimulationRun run = simulationRun;
					synchronized (run) {
						run.simulateNextState();
					}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		simulationThread.setDaemon(true);
		simulationThread.start();
	}

	public static synchronized void stopSimulation() {
		simulationThread = null;
	}

	public static synchronized boolean isSimulating() {
		return simulationThread != null;
	}
}
