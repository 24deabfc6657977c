package belriria.pilotlist;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;

public class PilotManager
{
	/**
	 * Sorted by class name. TreeMap is not thread-safe, so every access synchronizes on this map.
	 */
	public final static TreeMap<String, LoadedBotClass> pilots = new TreeMap<String, LoadedBotClass>();

	/**
	 * @param botPaths
	 * directories to load bots from, in addition to the general classpath.
	 * @param restrictionClassName
	 * if not null, only bots extending/implementing this class from the pilot package will be loaded.
	 * Otherwise, all bots are loaded.
	 */
	public static void loadBots(String[] botPaths, String restrictionClassName)
	{
		Class<Pilot> classRestriction;
		try
		{
			classRestriction = checkClassRestriction(restrictionClassName);
			System.out.println("Bot class restriction: " + restrictionClassName); // maybe null
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException("*** given restriction class not found - terminating ***");
		}
		int numberOfBotClasses = 0;
		// Cheaters are always loaded here and only marked as cheaters.
		boolean addCheaters = true;
		numberOfBotClasses += addBotsFromDirectory(botPaths, addCheaters, classRestriction);
		numberOfBotClasses += addBotsFromClasspath(addCheaters, classRestriction);
		System.out.println("Number of Bots loaded: " + numberOfBotClasses);
	}

	public static int addBotsFromClasspath(boolean addCheaters, Class<Pilot> classRestriction)
	{
		int numberOfBotClasses = 0;
		synchronized(pilots)
		{
			StringTokenizer stk = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
			while(stk.hasMoreTokens())
			{
				String botPath = stk.nextToken();
				// Directories are scanned for .class files. Any other entry is opened as a zip
				// archive, and if that fails it is logged and skipped.
				if(new File(botPath).isDirectory())
				{
					numberOfBotClasses += BotLoader.loadBots(botPath, addCheaters, classRestriction);
					continue;
				}
				else
				{
					try
					{
						ZipFile zipFile = new ZipFile(botPath);
						try
						{
							Enumeration<? extends ZipEntry> entries = zipFile.entries();
							while(entries.hasMoreElements())
							{
								ZipEntry zipEntry = entries.nextElement();
								if(zipEntry.isDirectory())
									continue; // is a sub-directory, ignore it.
								// Only top-level entries are taken, matching the way classes are
								// loaded by their bare name.
								if(zipEntry.getName().contains("/"))
									continue; // is sub-package, ignore it.
								if(!zipEntry.getName().endsWith(".class"))
									continue;
								String className = zipEntry.getName();
								className = className.replace(".class", "");
								if(BotLoader.maybeAddBotClass(className, addCheaters, classRestriction))
								{
									numberOfBotClasses++;
								}
							}
						}
						finally
						{
							zipFile.close();
						}
					}
					catch (IOException e)
					{
						System.err.println("Error while trying to load bots from the location " + botPath + ":");
						e.printStackTrace();
						continue;
					}
				}
			}
			return numberOfBotClasses;
		}
	}

	/**
	 * The name is relative to Pilot's package. For example "JRobot2009" resolves to
	 * "belriria.simulation.simulationObjects.JRobot2009". Null means no restriction.
	 */
	public static Class<Pilot> checkClassRestriction(String className) throws ClassNotFoundException
	{
		if(className == null)
			return null;
		String pilotPackageName = Pilot.class.getName();
		pilotPackageName = pilotPackageName.substring(0,pilotPackageName.lastIndexOf(Pilot.class.getSimpleName(), pilotPackageName.length()));
		Class<?> pilotClass = Class.forName(pilotPackageName + className);
		if(!Pilot.class.isAssignableFrom(pilotClass))
			throw new ClassNotFoundException("Pilot restriction class " + className + " is not of correct type.");
		else
			return (Class<Pilot>) pilotClass; // unchecked cast is ok here
	}

	public static int addBotsFromDirectory(String[] botPaths, boolean addCheaters, Class<Pilot> classRestriction)
	{
		int numberOfBotClasses = 0;
		synchronized(pilots)
		{
			for(String botPath : botPaths)
			{
				// An invalid path aborts the remaining paths. Bots from earlier paths stay loaded.
				if(botPath == null || !new File(botPath).isDirectory())
					throw new IllegalStateException("\"" + botPath + "\" is not a valid directory!");
				numberOfBotClasses += BotLoader.loadBots(botPath, addCheaters, classRestriction);
			}
			return numberOfBotClasses;
		}
	}

	/**
	 * @param panzers panzers whose Pilot instances may now be useful.
	 */
	public static void updateVisibleInstances(List<Panzer> panzers)
	{
		synchronized(pilots)
		{
			// Clearing everything first leaves classes with no current panzer at null.
			for(LoadedBotClass lbc : pilots.values())
				lbc.visibleInstance = null;
			for(Panzer panzer : panzers) // for every panzer in current state
			{
				Class<? extends AbstractPilot> pilotClass = panzer.getPilot().getClass();
				// If several panzers share a class, the last one in the list wins.
				for(LoadedBotClass lbc : pilots.values()) // search for the associated LoadedBotClass
					if(pilotClass.equals(lbc.pilotClass))
						lbc.visibleInstance = panzer.getPilot(); // save a reference to the visible instance
			}
		}
	}
}
