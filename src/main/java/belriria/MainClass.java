/*
 * Entry point: it first registers the native library directory, then either passes every argument
 * to tournament mode or treats the first argument as a restriction class name and any further ones
 * as bot directories, loads the bots and creates the GUI.
 */
package belriria;

import java.io.File;

import belriria.graphics.GUI;
import belriria.pilotlist.PilotManager;

public class MainClass
{
	public static void main(String[] args)
	{
		// Runs before anything else so the native library directory is already on the search path
		// when the GUI loads its libraries.
		NativeLibLoader.detectLibraryPath();

		// Look for a "tournament" command at the start
		if (args.length > 0 && args[0].matches("tournament"))
		{
			Tournament.tournamentMode(args);
			return;
		}

		// Assume regular game if not started in tournament mode
		String[] botPaths = new String[]{System.getProperty("user.dir")};
		String restrictionClass = null;

		if (args.length > 0)
		{
			restrictionClass = args[0];
			if (args.length > 1)
			{
				// Example: args {R, a, b} yields restrictionClass R and botPaths {a, b}; with args
				// {R} alone, bots load from the working directory.
				botPaths = new String[args.length - 1];
				for (int i = 0; i < botPaths.length; i++)
				{
					botPaths[i] = args[i + 1];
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

		GUI.gui = new GUI();
	}
}
