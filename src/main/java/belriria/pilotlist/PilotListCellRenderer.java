package belriria.pilotlist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a loaded bot class by its UI name; the bots now in the fight are bold on a green
 * background.
 */
public class PilotListCellRenderer extends DefaultListCellRenderer
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	private static final Color IN_FIGHT = new Color(170, 230, 170);

	/**
	 * Renders the bot name, marked if the bot is in the fight.
	 */
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		LoadedBotClass lbc = (LoadedBotClass) value;
		super.getListCellRendererComponent(list, lbc == null ? "" : lbc.getBotNameForUI(), index, isSelected,
				cellHasFocus);
		boolean inFight = lbc != null && lbc.visibleInstance != null;
		setFont(getFont().deriveFont(inFight ? Font.BOLD : Font.PLAIN));
		if (inFight && !isSelected)
			setBackground(IN_FIGHT);
		return this;
	}
}
