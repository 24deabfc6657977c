/*
 * Checks that a SimulationRun steps bots through the arena and that a recorded run can be read
 * back by a program lacking the bots' classes. fight puts one panzer per named bot into state 0,
 * and each test then advances the run with simulateNextState. roundTrip serializes an object and
 * reads it back through BotlessInputStream. The full run fails that round trip, while its
 * anonymizedClone passes it.
 */
package belriria.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.junit.Test;

import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.launchables.Launchable;

/**
 * Simulating and anonymizing a recorded fight.
 */
public class SimulationRunTest
{
	/**
	 * Reads objects back as a program without the bots' classes does: classes in the default
	 * package are not found.
	 */
	private static class BotlessInputStream extends ObjectInputStream
	{
		BotlessInputStream(InputStream in) throws IOException
		{
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
		{
			// A name without a dot is a class in the default package, where the test bots live, so
			// refusing it makes readObject throw ClassNotFoundException as a program without the
			// bots would.
			if (!desc.getName().contains("."))
				throw new ClassNotFoundException(desc.getName());
			return super.resolveClass(desc);
		}
	}

	private static SimulationRun fight(String... bots) throws Exception
	{
		SimulationRun run = new SimulationRun();
		for (String bot : bots)
			run.getSimulationState(0).createNewPanzer(Class.forName(bot).asSubclass(Pilot.class));
		return run;
	}

	private static Object roundTrip(Object object) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(object);
		return new BotlessInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/**
	 * Bots placed in the arena drive, scan or listen, find each other (they fire only at what they
	 * found) and spend and gain energy.
	 */
	@Test
	public void botsDriveScanAndFindEachOther() throws Exception
	{
		SimulationRun run = fight("Sprint1Bot", "SonarBot", "GrenadeBot2014_en");
		// Indexed directly by panzer ID; the check below reads IDs 1 to 3, so index 0 stays
		// unused.
		boolean[] found = new boolean[4], spent = new boolean[4], gained = new boolean[4];
		for (int i = 1; i <= 300; i++)
		{
			run.simulateNextState();
			for (Launchable launchable : run.getSimulationState(i).getLaunchables())
				found[launchable.getOwnerID()] = true;
			for (Panzer panzer : run.getSimulationState(i).getPanzers())
			{
				Panzer before = run.getSimulationState(i - 1).getPanzerByID(panzer.getID());
				int id = panzer.getID();
				spent[id] |= panzer.getEnergy() < before.getEnergy();
				// Only a rise from an energy below 1.0 counts as gained.
				gained[id] |= panzer.getEnergy() > before.getEnergy() && before.getEnergy() < 1.0;
			}
		}
		for (int id = 1; id <= 3; id++)
			assertTrue("panzer " + id, found[id] && spent[id] && gained[id]);
		Panzer sprinter = run.getSimulationState(1).getPanzerByID(1);
		assertTrue(sprinter.getPos().distanceTo(run.getSimulationState(0).getPanzerByID(1).getPos()) > 0.5);
		// Each step advances the timestamp by 0.04 s, so 300 steps give 12.0.
		assertEquals(300 * 0.04, run.getSimulationState(300).timestamp, 1e-9);
	}

	/**
	 * A full recording needs the bots' classes to load; its anonymized clone loads without them
	 * and keeps the names.
	 */
	@Test
	public void anonymizedCloneLoadsWithoutBots() throws Exception
	{
		SimulationRun run = fight("Sprint3Bot", "Walker");
		for (int i = 0; i < 30; i++)
			run.simulateNextState();
		try
		{
			roundTrip(run);
			fail("the bots' classes were not needed");
		}
		catch (ClassNotFoundException e)
		{
		}
		SimulationRun replay = (SimulationRun) roundTrip(run.anonymizedClone());
		// State 0 plus the 30 simulated states gives 31.
		assertEquals(31, replay.getStateCount());
		Panzer panzer = replay.getSimulationState(30).getPanzers().get(0);
		assertEquals("Sprint3Bot", panzer.getPilot().getName());
		// A delta of 0.0 demands the position survive the round trip exactly.
		assertEquals(run.getSimulationState(30).getPanzers().get(0).getPos().x, panzer.getPos().x, 0.0);
		// The deserialized replay must still simulate further without throwing.
		replay.simulateNextState();
	}
}
