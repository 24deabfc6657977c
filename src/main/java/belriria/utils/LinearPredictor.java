package belriria.utils;

import java.io.Serializable;

/**
 * Die linear predictor-Klasse bietet statische Methoden an, um die Position
 * eines beobachteten Gegners vorherzusagen. Der Algorithmus extrapoliert
 * linear aus zwei Beobachtungen, um eine Prädiktion zu berechnen.
 */

public final class LinearPredictor implements Serializable, Cloneable {

	private static final long serialVersionUID = -6927416156239395949L;

	/**
	 * Erzeugt einen linearen Vorhersager. Da alles statische Methoden sind wird
	 * kein konkretes Objekt benötigt
	 */
	protected LinearPredictor() {
	}

	/**
	 * Sagt die Position des Beobachteten voraus.
	 *
	 * @param scan1
	 *            Das aeltere Ergebnis der zwei neusten Ergebnisse
	 * @param scan2
	 *            Das neuste Ergebnis der zwei neusten Ergebnisse
	 * @param time
	 *            Der Zeitpunkt der Vorhersage
	 *
	 */
	public static Vector predict(final Scan scan1, final Scan scan2, final double time) {
		Vector pos1 = scan1.estimatedTargetPosition();
		Vector pos2 = scan2.estimatedTargetPosition();
		Vector deltaPos = pos2.sub(pos1);
		double deltaT = scan2.timeOfScan - scan1.timeOfScan;

		// Two observations with the same time would make the division below divide by zero, so the
		// older position is returned unchanged.
		if (deltaT == 0.0)
			return pos1;

		// scale is the time since the newest observation, measured in intervals between the two
		// observations. For scans at t=1 and t=2 and a prediction for t=3, scale is 1, giving pos2
		// plus one more deltaPos.
		double scale = (time - scan2.timeOfScan) / deltaT;
		return pos2.add(deltaPos.mult(scale));

	}

	/**
	 * Sagt die Position des Beobachteten voraus.
	 *
	 * @param trace1
	 *            Das aeltere Ergebnis der zwei neusten Sonar-Traces
	 * @param trace2
	 *            Das neuste Ergebnis der zwei neusten Sonar-Traces
	 * @param time
	 *            Der Zeitpunkt der Vorhersage
	 *
	 */
	public static Vector predict(final SonarTrace trace1, final SonarTrace trace2, final double time) {
		// This uses the traces' measured locations directly; their standardDeviation plays no part
		// in the prediction.
		Vector pos1 = trace1.location;
		Vector pos2 = trace2.location;
		Vector deltaPos = pos2.sub(pos1);
		double deltaT = trace2.timestamp - trace1.timestamp;

		if (deltaT == 0.0)
			return pos1;

		double scale = (time - trace2.timestamp) / deltaT;
		return pos2.add(deltaPos.mult(scale));

	}

	/**
	 * Erzeugt einen Scan mit der gegebenen Zielposition.
	 *
	 * @param targetPosition
	 *            Die Position des Ziels
	 * @param timeOfScan
	 *            der Zeitpunkt, zu dem der Scan stattfand
	 */
	public static Scan constructScan(final Vector targetPosition, final double timeOfScan) {
		// Only the position and time come from the caller; the angles and the 0 are the same for
		// every scan built here.
		return new Scan(Angle.EAST, new Angle(360, "d"), 0, targetPosition, timeOfScan);

	}

}
