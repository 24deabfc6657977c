package belriria.pilotlist;

import javax.swing.AbstractListModel;

/**
 * The loaded bot classes in the order of PilotManager.pilots.
 */
public class PilotListModel extends AbstractListModel<LoadedBotClass>
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @return the number of loaded bot classes
	 */
	@Override
	public int getSize()
	{
		synchronized (PilotManager.pilots)
		{
			return PilotManager.pilots.size();
		}
	}

	/**
	 * @return the loaded bot class at the given row
	 */
	@Override
	public LoadedBotClass getElementAt(int index)
	{
		synchronized (PilotManager.pilots)
		{
			int i = 0;
			for (LoadedBotClass lbc : PilotManager.pilots.values())
				if (i++ == index)
					return lbc;
			return null;
		}
	}
}
