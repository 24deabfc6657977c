/*
 * Finds bot classes in a directory of .class files and registers each acceptable one in
 * PilotManager.pilots, keyed by class name. loadBots adds the directory to the system class loader
 * through addURL. It then passes each file's base name to maybeAddBotClass. That method loads the
 * class and filters it by type, restriction and abstractness. It flags cheaters through
 * validateClass, then test-instantiates, clones and serialization round-trips the class before
 * inserting it under a lock on the shared map. validateClass relies on the static block having
 * already rewritten badStrings and goodStrings into slash form.
 */
package belriria.pilotlist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import belriria.graphics.GUI;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.JRobot;
import belriria.simulation.simulationObjects.JRobot2007;
import belriria.simulation.simulationObjects.JRobot2008;
import belriria.simulation.simulationObjects.JRobot2009;
import belriria.simulation.simulationObjects.Pilot;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.JavaClass;

class BotLoader
{
	/**
	 * Returns how many classes were newly added. The class name is the file's base name, so only
	 * classes in the default package resolve by that name.
	 */
	static int loadBots(String botPath, final boolean addCheaters, Class<Pilot> optionalClassRestriction)
	{
		int numberOfBotClasses = 0;
		File[] botFiles = new File(botPath).listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".class");
			}
		});
		for(File botFile : botFiles)
		{
			try
			{
				// Every file in botPath has the same parent, so the directory itself is what goes
				// onto the class path before the class is looked up.
				URL url = botFile.getAbsoluteFile().getParentFile().toURI().toURL();
				BotLoader.addURL(url);
				String className = botFile.getName().replace(".class", "");
				if(BotLoader.maybeAddBotClass(className, addCheaters, optionalClassRestriction))
					numberOfBotClasses++;
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
		return numberOfBotClasses;
	}

	/**
	 * @param className
	 * name of the class implementing the {@link Pilot} interface
	 * @param optionalClassRestriction 
	 * if not null, bot must implement/extend this class.
	 * @param addCheaters 
	 * if true, cheaters will be added, otherwise they won't.
	 * @return 
	 * true, if bot was added.
	 */
	static boolean maybeAddBotClass(String className, boolean addCheaters, Class<Pilot> optionalClassRestriction)
	{
		// Skipping names that are already registered means a class reachable from both a bot
		// directory and the classpath is counted only once.
		if(PilotManager.pilots.get(className) != null)
			return false;
		LoadedBotClass lbc = new LoadedBotClass();
		try
		{
			lbc.pilotClass = (Class<? extends Pilot>) ClassLoader.getSystemClassLoader().loadClass(className);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (LinkageError e) // e.g. a class declared in a package: its file name is not its name
		{
			e.printStackTrace();
			return false;
		}
		if(!Pilot.class.isAssignableFrom(lbc.pilotClass)) // class not compatible
			return false;
		if(optionalClassRestriction != null && !optionalClassRestriction.isAssignableFrom(lbc.pilotClass))
			return false;
		if(Modifier.isAbstract(lbc.pilotClass.getModifiers()))
			return false;// it's an abstract class.
		try
		{
			// validateClass returns false when it finds a forbidden reference, so the flag is its
			// negation.
			lbc.isCheater = ! BotLoader.validateClass(lbc.pilotClass);
			if(! addCheaters && lbc.isCheater)
			{
				System.err.println("Cheater " + lbc.pilotClass.getName() + " is banned.");
				return false;
			}
		}
		catch (IOException e)
		{
			System.err.println("Error while reading class file " + lbc.pilotClass.getName() + ":");
			e.printStackTrace();
			return false;
		}
		try
		{
			// Needs a public no-argument constructor.
			Pilot instance = lbc.pilotClass.newInstance();
			// Any exception from instantiation, clone or serialization reaches the catch below and
			// rejects the class.
			instance.clone(); // test cloning
			if(! testSerializability(instance))
			{
				System.out.println(lbc.pilotClass.getName() + " does not support serializing");
				return false;
			}
		}
		catch (Exception ex)
		{
			System.err.println("Error while instantiating/cloning " + lbc.pilotClass.getName() + ":");
			ex.printStackTrace();
			return false;
		}
		synchronized(PilotManager.pilots)
		{
			// put returns the entry the new one displaced. For example, if "Foo" was already
			// taken, the old entry is put back under "Foo'", and the loop repeats with whatever
			// that second put displaced.
			LoadedBotClass previous = PilotManager.pilots.put(lbc.pilotClass.getName(), lbc);
			int reinsertionCursor = 0;
			while(previous != null)
			{
				reinsertionCursor++;
				// If there is a clash in the pilots TreeMap, you may try to reinsert previous LoadedBotClasses here.
				String elusion = previous.pilotClass.getName();
				for(int i = 0; i < reinsertionCursor; i++)
					elusion += "\'";
				System.err.println("Bot class name clash: " + "'" + previous.toString() + "' was overwritten! Reinserting as " + elusion);
				previous = PilotManager.pilots.put(previous.pilotClass.getName() + "\'", previous);
			}
		}
		return true;
	}

	/**
	 * Adds the given URL to the system class loader via reflection.
	 * @param u
	 */
	static void addURL(URL u)
	{
		// This cast requires the system class loader to be a URLClassLoader. Any failure in the
		// cast or the reflective call ends in a RuntimeException.
		URLClassLoader sysloader = (URLClassLoader)ClassLoader.getSystemClassLoader();
		Class<URLClassLoader> sysclass = URLClassLoader.class;
		try {
		    Method method = sysclass.getDeclaredMethod("addURL", new Class[]{URL.class});
		    method.setAccessible(true);
		    method.invoke(sysloader, new Object[]{u});
		} catch (Throwable t) {
		    t.printStackTrace();
		    throw new RuntimeException("Error, could not add URL to system classloader");
		}
	}

	/**
	 * Covers the simulation state's package, java.lang.reflect (Member's package) and the GUI
	 * package. A constant that mentions any of them marks the class as a cheater.
	 */
	private static String[] badStrings = new String[] // don't give bots access to simulationState!
		{
			SimulationState.class.getPackage().getName(),
			Member.class.getPackage().getName(),
			GUI.class.getPackage().getName(),
		};
	/**
	 * These are exempt from badStrings. For example,
	 * "belriria/simulation/simulationObjects/JRobot" contains the simulation package prefix, yet
	 * bots must be able to reference it.
	 */
	private static String[] goodStrings = new String[]
		{
			JRobot.class.getName(),
			JRobot2007.class.getName(),
			JRobot2008.class.getName(),
			JRobot2009.class.getName(),
		};

	/**
	 * Class files store names with slashes, for example
	 * "belriria/simulation/simulationObjects/JRobot", so both lists are converted before any check.
	 * This runs after the array initializers above.
	 */
	static
	{
		for(int i = 0; i < BotLoader.badStrings.length; i++)
			BotLoader.badStrings[i] = BotLoader.badStrings[i].replace('.', '/');
		for(int i = 0; i < BotLoader.goodStrings.length; i++)
			BotLoader.goodStrings[i] = BotLoader.goodStrings[i].replace('.', '/');
	}

	// Scans the constant pool of the class file for references to forbidden packages.
	private static boolean validateClass(Class<?> cls) throws IOException
	{
		// A default-package class "Foo" becomes the resource name "Foo.class".
		String fileName = cls.getName().replace(".", System.getProperty("file.separator")) + ".class";
		InputStream is = ClassLoader.getSystemResourceAsStream(fileName);
		if(is == null)
			throw new IOException("Could not load the class file \"" + fileName);
		ClassParser cp = new ClassParser(is, fileName);
		JavaClass javaClass;
		try
		{
			javaClass = cp.parse();
		}
		finally
		{
			// Closing in finally releases the stream even when parsing throws.
			is.close();
		}
		final ConstantPool constantPool = javaClass.getConstantPool();
		boolean result = true;
		// Unused pool slots, such as index 0 and the slot after a long or double constant, are
		// null and are skipped.
		for(Constant constant : constantPool.getConstantPool())
		{
			if(constant == null)
				continue;
			final String content = constantPool.constantToString(constant);
			boolean isGood = false;
			for(String good : BotLoader.goodStrings)
			{
				// The good list is checked first, so a constant naming a JRobot class is never
				// tested against the bad list.
				if(constant.toString().contains(good))
				{
					isGood = true;
					break;
				}
			}
			if(!isGood)
			{
				for(String bad : BotLoader.badStrings)
				{
					// There is no break here or in the outer loop, so every offending constant and
					// each matching package is reported, not just the first.
					if(constant.toString().contains(bad))
					{
						System.out.println("Cheater: found " + content + " in " + cls.getName());
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Writes the object to an in-memory stream and reads it back. IO and class-not-found errors
	 * give false; other exceptions propagate to maybeAddBotClass's catch.
	 */
	private static boolean testSerializability(Object candidate)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(candidate);
			byte[] data = baos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bais);
			ois.readObject();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
