package belriria.pilotlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.junit.Test;

import belriria.MainClass;
import belriria.simulation.SimulationRun;
import belriria.simulation.simulationObjects.Constants;

/**
 * Loading bots as the start does: from directories and the class path, checked for cheating and
 * restricted to a base class.
 */
public class PilotManagerTest
{
	/**
	 * Compiles a bot as the README says into a new directory.
	 */
	private static String compile(String name, String source) throws Exception
	{
		File dir = File.createTempFile("bots", "");
		assertTrue(dir.delete() && dir.mkdir());
		File file = new File(dir, name + ".java");
		FileWriter writer = new FileWriter(file);
		writer.write(source);
		writer.close();
		Process javac = new ProcessBuilder(System.getProperty("java.home") + "/bin/javac", "-cp", "target/classes", "-d",
				dir.getPath(), file.getPath()).redirectErrorStream(true).start();
		String output = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(javac.getInputStream()));
		for (String line; (line = reader.readLine()) != null;)
			output += line + "\n";
		assertEquals(output, 0, javac.waitFor());
		return dir.getPath();
	}

	/**
	 * A bot compiled into any directory loads from there and fights, past a class file it cannot load;
	 * cheaters are listed, marked.
	 */
	@Test
	public void loadsBotsAndMarksCheaters() throws Exception
	{
		String dir = compile("DirectoryBot", "public class DirectoryBot extends "
				+ "belriria.simulation.simulationObjects.JRobot2015 { protected void actions() { "
				+ "setAutopilot(getOrientation(), 1.0); } }");
		// The file of a class declared in a package, put beside the bot, is skipped.
		String packaged = compile("Packaged", "package somewhere; public class Packaged {}");
		assertTrue(new File(packaged, "somewhere/Packaged.class").renameTo(new File(dir, "Packaged.class")));
		PilotManager.loadBots(new String[] { dir }, null);
		assertNull(PilotManager.pilots.get("Packaged"));
		LoadedBotClass bot = PilotManager.pilots.get("DirectoryBot");
		assertFalse(bot.isCheater);
		for (String base : new String[] { "Walker", "Walker2007", "Walker2008", "Duck" })
			assertEquals(base, PilotManager.pilots.get(base).getBotNameForUI());
		assertEquals("Cheater (cheater)", PilotManager.pilots.get("Cheater").getBotNameForUI());
		SimulationRun run = new SimulationRun();
		run.getSimulationState(0).createNewPanzer(bot.pilotClass);
		run.simulateNextState();
		assertEquals(Constants.PANZER_MAX_SPEED_FORWARD * Constants.FRAME_TIME, run.getSimulationState(1).getPanzers()
				.get(0).getPos().distanceTo(run.getSimulationState(0).getPanzers().get(0).getPos()), 1e-9);
	}

	/** A restriction class admits only its bots; an unknown one or a wrong directory stops the start. */
	@Test
	public void restrictionAndWrongArgumentsStopTheStart() throws Exception
	{
		String dir = compile("OldBot", "public class OldBot extends "
				+ "belriria.simulation.simulationObjects.JRobot2008 { protected void actions() {} }");
		PilotManager.loadBots(new String[] { dir }, "JRobot2015");
		assertNull(PilotManager.pilots.get("OldBot"));
		try
		{
			PilotManager.loadBots(new String[] { dir }, "JRobot1999");
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("*** given restriction class not found - terminating ***", e.getMessage());
		}
		try
		{
			MainClass.main(new String[] { "Pilot", dir, "no/such/directory" });
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("(no/such/directory) is no valid directory"));
		}
	}
}
