package belriria.utils;

import java.io.Serializable;

/**
 * Diese Klasse repräsentiert eine einheitliche Sonartrace, die sowohl die Zeit
 * enthält bei dem das Ding gesehen wurde als auch die Position und
 * Standardabweichung.
 *
 */
public class SonarTrace implements Serializable, Cloneable {

	private static final long serialVersionUID = 7410190920905482902L;

	/**
	 * Lebensdauer einer Sonartrace.
	 */
	public static final double LIFE_SPAN = 1.5;

	/**
	 * Zeitpunkt zu dem die Sonartrace stattfand
	 */
	public final double timestamp;
	/**
	 * Gemessene Position der Sonartrace
	 */
	public final Vector location;
	/**
	 * Standardabweichung der Position.
	 */
	public final double standardDeviation;

	/**
	 * Konstruktor für ein SonarTrace Result
	 *
	 * @param timestamp
	 *            Der Zeitpunkt der Sonartrace
	 * @param location
	 *            Die Positionsabsteckung der Sonartrace
	 * @param standardDeviation
	 *            Die Standardabweichung der Position
	 */
	public SonarTrace(final double timestamp, final Vector location, final double standardDeviation) {
		// Nothing is checked here, so any timestamp, a null location or a negative deviation is
		// stored as given.
		this.timestamp = timestamp;
		this.location = location;
		this.standardDeviation = standardDeviation;
	}

}
