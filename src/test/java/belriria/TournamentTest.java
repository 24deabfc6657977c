package belriria;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tournament mode as a user starts it.
 */
public class TournamentTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Three bots from a directory fight each other once, and their points are ranked. */
	@Test
	public void threeBotsFightAndAreRanked() throws Exception
	{
		File bots = tmp.newFolder(), out = tmp.newFile();
		List<String> names = Arrays.asList("Duck", "GrenadeBot2014_en", "Sprint1Bot");
		for (String name : names)
			Files.copy(Path.of("target/test-classes", name + ".class"), bots.toPath().resolve(name + ".class"));
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.system.class.loader=belriria.BotClassLoader", "--add-opens", "java.base/java.net=ALL-UNNAMED",
				"-cp", "target/classes:target/lib/*", "belriria.MainClass", "tournament", "Pilot", bots.getPath())
				.redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = process.waitFor(120, TimeUnit.SECONDS);
		process.destroyForcibly();
		String output = Files.readString(out.toPath());
		assertTrue(output, ended && process.exitValue() == 0);
		Set<String> pairs = new HashSet<String>();
		int points = 0;
		for (String line : output.split("\n"))
			if (line.contains(" vs. "))
			{
				pairs.add(line.substring(0, line.indexOf(':')));
				points += line.endsWith(" wins") ? 3 : line.contains(": draw (") ? 2 : 99;
			}
		assertEquals(output, 3, pairs.size());
		Matcher m = Pattern.compile("Ranking.*\n1\\. (\\w+) (\\d+)\n2\\. (\\w+) (\\d+)\n3\\. (\\w+) (\\d+)\n").matcher(output);
		assertTrue(output, m.find());
		assertEquals(new TreeSet<String>(names), new TreeSet<String>(Arrays.asList(m.group(1), m.group(3), m.group(5))));
		int first = Integer.parseInt(m.group(2)), second = Integer.parseInt(m.group(4)), third = Integer.parseInt(m.group(6));
		assertTrue(output, first >= second && second >= third && first + second + third == points);
	}

	/** A bot directory that does not exist stops the tournament with a message. */
	@Test
	public void wrongDirectoryStops()
	{
		try
		{
			Tournament.tournamentMode(new String[]{"tournament", "Pilot", "no/such/dir"});
			fail("no exception");
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("(no/such/dir) is no valid directory"));
		}
	}
}
