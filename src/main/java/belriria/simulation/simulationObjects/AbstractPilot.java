package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.io.Serializable;

/**
 * Whatever steers a panzer: a bot ({@link Pilot}) or the {@link ZombiePilot} of a replay. Holds
 * the name and the colours shown in the arena.
 */
public abstract class AbstractPilot implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	Color nameColor = Color.WHITE;

	Color turretColor = Color.DARK_GRAY;

	Color bodyColor = Color.LIGHT_GRAY;

	/**
	 * @return the bot's name, shown in the arena
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	public Color getNameColor() {
		return nameColor;
	}

	public Color getTurretColor() {
		return turretColor;
	}

	public Color getBodyColor() {
		return bodyColor;
	}

	@Override
	public AbstractPilot clone() {
		try {
			return (AbstractPilot) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
