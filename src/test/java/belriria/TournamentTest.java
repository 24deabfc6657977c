/*
 * Checks tournament mode end to end. One test copies three compiled test bots into a temporary
 * folder, runs the tournament in a child JVM and checks the match lines and the ranking in its
 * output. The other calls Tournament.tournamentMode directly with a missing folder and expects an
 * IllegalArgumentException naming it.
 */
package belriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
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
		File bots = tmp.newFolder();
		List<String> names = Arrays.asList("Duck", "GrenadeBot2014_en", "Sprint1Bot");
		for (String name : names)
		{
			InputStream in = new FileInputStream("target/test-classes/" + name + ".class");
			OutputStream copy = new FileOutputStream(new File(bots, name + ".class"));
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				copy.write(buffer, 0, n);
			in.close();
			copy.close();
		}
		// The child JVM is started from the same Java home with the bot folder as last argument;
		// stderr is merged so the whole output can serve as the assertion message.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.system.class.loader=belriria.BotClassLoader", "--add-opens", "java.base/java.net=ALL-UNNAMED",
				"-cp", "target/classes:target/lib/*", "belriria.MainClass", "tournament", "Pilot", bots.getPath())
				.redirectErrorStream(true).start();
		String output = "";
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// All output is read before waitFor, so the child cannot stall on a full output pipe.
			for (String line; (line = reader.readLine()) != null;)
				output += line + "\n";
			assertEquals(output, 0, process.waitFor());
		}
		finally
		{
			process.destroy();
		}
		Set<String> pairs = new HashSet<String>();
		int points = 0;
		for (String line : output.split("\n"))
			if (line.contains(" vs. "))
			{
				// The text before the first colon names a pairing; three bots give three distinct
				// pairings.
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
