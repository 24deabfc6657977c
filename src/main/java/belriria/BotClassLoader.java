package belriria;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The system class loader of the start on Java 17, chosen with
 * {@code -Djava.system.class.loader=belriria.BotClassLoader} (together with
 * {@code --add-opens java.base/java.net=ALL-UNNAMED}).
 * <p>
 * BotLoader casts {@link ClassLoader#getSystemClassLoader()} to {@link URLClassLoader} and calls its
 * protected addURL by reflection, to load bots by their bare class name from any directory. That held
 * up to Java 8 only: since Java 9 the built-in application class loader is no URLClassLoader. This
 * loader is one, and it reads the whole class path itself, so the project's own classes, the bots and
 * the classes read back by deserialization all come from the same loader.
 */
public class BotClassLoader extends URLClassLoader
{
	static
	{
		ClassLoader.registerAsParallelCapable();
	}

	/**
	 * @param parent
	 * the built-in application class loader (the JVM passes it); its parent, the platform class loader,
	 * becomes this loader's parent, so that the class path is served by this loader and not by it.
	 */
	public BotClassLoader(ClassLoader parent)
	{
		super(classPathURLs(), parent.getParent());
	}

	/**
	 * @return the entries of java.class.path as URLs; an empty entry stands for the working directory.
	 */
	private static URL[] classPathURLs()
	{
		List<URL> urls = new ArrayList<URL>();
		String classPath = System.getProperty("java.class.path", "");
		for (String entry : classPath.split(File.pathSeparator))
		{
			try
			{
				urls.add(new File(entry.isEmpty() ? "." : entry).getAbsoluteFile().toURI().toURL());
			}
			catch (MalformedURLException e)
			{
				throw new IllegalArgumentException("Invalid class path entry: " + entry, e);
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}
}
