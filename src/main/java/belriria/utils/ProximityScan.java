package belriria.utils;

import java.io.Serializable;

/**
 * Die ProximityScan-Klasse beschreibt die Ergebnisse eines Scanners. Es wird
 * sowohl Position, Geschwindigkeit und Zeitpunkt des Scans gespeichert.
 *
 */
public class ProximityScan implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Die gescannte Position des Gegners
	 */
	public final Vector pos;
	/**
	 * Die Geschwindigkeit des Gegners
	 */
	public final Vector speed;
	/**
	 * Der Zeitpunkt zu dem der Scan stattfand
	 */
	public final double timeOfScan;

	/**
	 * Erzeugt einen ProximityScan Container
	 *
	 * @param pos
	 *            Die gescannte Position des Gegners
	 * @param speed
	 *            Die Geschwindigkeit des Gegners
	 * @param timeOfScan
	 *            Der Zeitpunkt zu dem der Scan stattfand
	 */
	public ProximityScan(final Vector pos, final Vector speed, final double timeOfScan) {
		this.pos = pos;
		this.speed = speed;
		this.timeOfScan = timeOfScan;
	}

	/**
	 * Sagt die Position des Gegners zum Zeitpunkt <tt>time</tt> bei
	 * gleichbleibender Geschwindigkeit voraus.
	 */
	public Vector predict(double time) {
		// This extrapolates at constant velocity: pos plus speed times the elapsed time. A time
		// earlier than timeOfScan gives a negative factor and extrapolates backwards.
		return pos.add(speed.mult(time - timeOfScan));
	}
}
