package other;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * An object of a class that no recording holds; notes whether a stream has read one.
 */
public class Stranger implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static boolean read = false;

	private void readObject(ObjectInputStream in)
	{
		read = true;
	}
}
