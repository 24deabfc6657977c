package belriria.utils;

import java.io.Serializable;

/**
 * Das Ergebnis eines Scans: der Strahl, die gemessene Entfernung und die
 * Position des Ziels, falls eines im Strahl lag.
 */
public class Scan implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Richtung des Scanstrahls
	 */
	public final Angle direction;

	/**
	 * Öffnungswinkel des Scanstrahls
	 */
	public final Angle aperture;

	/**
	 * Gemessene Entfernung zum Ziel, 0 ohne Ziel
	 */
	public final double distance;

	/**
	 * Der Zeitpunkt zu dem der Scan stattfand
	 */
	public final double timeOfScan;

	private final Vector targetPosition;

	/**
	 * @param targetPosition
	 *            Die Position des Ziels oder null, wenn keines gefunden wurde
	 */
	public Scan(final Angle direction, final Angle aperture, final double distance, final Vector targetPosition,
			final double timeOfScan) {
		this.direction = direction;
		this.aperture = aperture;
		this.distance = distance;
		this.targetPosition = targetPosition;
		this.timeOfScan = timeOfScan;
	}

	public boolean isTargetLocated() {
		return targetPosition != null;
	}

	/**
	 * Liefert die geschätzte Position des Ziels oder null ohne Ziel.
	 */
	public Vector estimatedTargetPosition() {
		return targetPosition;
	}
}
