package belriria;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import belriria.pilotlist.LoadedBotClass;
import belriria.pilotlist.PilotManager;
import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Panzer;

/**
 * The tournament mode: no window; every pair of loaded non-cheater bots fights once, each result is
 * printed, and at the end a ranking by points.
 */
public class Tournament
{
	/**
	 * A fight with two panzers still in the arena after this many simulated seconds is a draw.
	 */
	public static final double TIME_LIMIT = 120;

	public static final int POINTS_WIN = 3;
	public static final int POINTS_DRAW = 1;

	/**
	 * @param args
	 * "tournament", then as in the window mode: an optional restriction class and bot directories
	 * (the working directory by default).
	 */
	public static void tournamentMode(String[] args)
	{
		String[] botPaths = new String[]{System.getProperty("user.dir")};
		String restrictionClass = null;

		if (args.length > 1)
		{
			restrictionClass = args[1];
			if (args.length > 2)
			{
				botPaths = new String[args.length - 2];
				for (int i = 0; i < botPaths.length; i++)
				{
					botPaths[i] = args[i + 2];
				}
				for (String botPath : botPaths)
				{
					File file = new File(botPath);
					if (!file.isDirectory())
						throw new IllegalArgumentException("The path you specified (" + botPath + ") is no valid directory.");
				}
			}
		}

		PilotManager.loadBots(botPaths, restrictionClass);

		// The fighters in the order of PilotManager.pilots, by their names there.
		final Map<String, Integer> points = new TreeMap<String, Integer>();
		List<String> names = new ArrayList<String>();
		List<LoadedBotClass> bots = new ArrayList<LoadedBotClass>();
		synchronized (PilotManager.pilots)
		{
			for (Map.Entry<String, LoadedBotClass> entry : PilotManager.pilots.entrySet())
			{
				if (entry.getValue().isCheater)
				{
					System.out.println("Not in the tournament (cheater): " + entry.getKey());
					continue;
				}
				names.add(entry.getKey());
				bots.add(entry.getValue());
				points.put(entry.getKey(), 0);
			}
		}

		for (int i = 0; i < bots.size(); i++)
		{
			for (int j = i + 1; j < bots.size(); j++)
			{
				String result;
				try
				{
					List<Panzer> left = fight(bots.get(i), bots.get(j));
					if (left.size() == 1)
					{
						String winnerName = (left.get(0).getPilot().getClass() == bots.get(i).pilotClass) ? names.get(i) : names.get(j);
						points.put(winnerName, points.get(winnerName) + POINTS_WIN);
						result = winnerName + " wins";
					}
					else
					{
						points.put(names.get(i), points.get(names.get(i)) + POINTS_DRAW);
						points.put(names.get(j), points.get(names.get(j)) + POINTS_DRAW);
						result = left.isEmpty() ? "draw (both destroyed)" : "draw (time limit of " + TIME_LIMIT + " s)";
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					result = "not fought (" + e + ")";
				}
				System.out.println(names.get(i) + " vs. " + names.get(j) + ": " + result);
			}
		}

		List<String> ranking = new ArrayList<String>(points.keySet());
		Collections.sort(ranking, new Comparator<String>()
		{
			@Override
			public int compare(String a, String b)
			{
				return points.get(b) - points.get(a);
			}
		});
		System.out.println();
		System.out.println("Ranking (win " + POINTS_WIN + ", draw " + POINTS_DRAW + " points):");
		for (int rank = 0; rank < ranking.size(); rank++)
		{
			System.out.println((rank + 1) + ". " + ranking.get(rank) + " " + points.get(ranking.get(rank)));
		}
	}

	/**
	 * Simulates a new run with one panzer of each bot until at most one panzer is left or
	 * {@link #TIME_LIMIT} is reached.
	 * 
	 * @return
	 * the panzers left in the last state: one is the winner; none, or two at the time limit, is a draw
	 */
	private static List<Panzer> fight(LoadedBotClass a, LoadedBotClass b) throws InstantiationException, IllegalAccessException
	{
		SimulationRun.simulationRun = new SimulationRun();
		SimulationRun.simulationRun.getSimulationState(0).createNewPanzer(a.pilotClass);
		SimulationRun.simulationRun.getSimulationState(0).createNewPanzer(b.pilotClass);
		SimulationState state = SimulationRun.simulationRun.getSimulationState(0);
		while (state.getPanzers().size() > 1 && state.timestamp < TIME_LIMIT)
		{
			SimulationRun.simulationRun.simulateNextState();
			state = SimulationRun.simulationRun.getSimulationState(SimulationRun.simulationRun.getStateCount() - 1);
		}
		return state.getPanzers();
	}
}
