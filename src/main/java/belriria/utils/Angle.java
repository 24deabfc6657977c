package belriria.utils;

import java.io.Serializable;

/**
 * Diese Hilfsklasse ist ein Container fuer den Winkel. Des Weiteren enthält sie
 * statische Methoden für die Berechnung des kürzesten Abstandes zwischen zwei
 * Winkeln.
 *
 * @invariant Zahlen sind immer nach der East-South-West-North Konvention
 * geordnet.
 * @invariant Der Winkel ist nie NaN oder Infinite.
 *
 */
public class Angle implements Serializable, Cloneable {

	private static final long serialVersionUID = -3177226067817741184L;

	/**
	 * Der Winkel in Bogenmaß
	 */
	public final double angle;

	/**
	 * Konstante für den Winkel Osten
	 */
	public static final Angle EAST = new Angle();
	/**
	 * Konstante für den Winkel Süden
	 */
	public static final Angle SOUTH = new Angle(90.0, "d");
	/**
	 * Konstante für den Winkel Westen
	 */
	public static final Angle WEST = new Angle(180.0, "d");

	/**
	 * Konstante für den Winkel Norden
	 */
	public static final Angle NORTH = new Angle(270.0, "d");

	/**
	 * Erzeugt einen neuen Winkel des Wertes 0.
	 */
	public Angle() {
		this.angle = 0.0;
	}

	/**
	 * Erzeugt einen neuen Winkel mit dem Wert <tt>value</tt>.
	 *
	 * @param value
	 *            Der Wert des Winkels in der angegebenen Einheit.
	 *
	 * @param units
	 *            <tt>"r"</tt> f&uuml;r Bogenmaß und <tt>"d"</tt>f&uuml;r Grad.
	 *            Der String muss mit 'r' oder 'd' beginnen!
	 *
	 */
	public Angle(final double value, final String units) {
		// The placeholder 'e' matches neither case, so an empty units string ends in the
		// IllegalArgumentException below instead of failing at charAt(0).
		char unit = 'e';
		// Only the first character counts, case-insensitively, so "Radians", "R" and "r" are all
		// radians.
		if (units.length() > 0)
			unit = units.toLowerCase().charAt(0);

		switch (unit) {
		case 'd':
			// Degrees are converted once here and stored as radians; for example 90 becomes PI/2.
			this.angle = value / 180.0 * Math.PI;
			break;

		case 'r':
			this.angle = value;
			break;
		default:
			throw new IllegalArgumentException("Der zweite Parameter muss mit 'r' oder 'd' beginnen!");
		}
		// Every computed angle passes this check, so add, sub and mult throw
		// IllegalArgumentException when the result is NaN or infinite, for example
		// mult(Double.NaN).
		validityCheck();
	}

	private void validityCheck() {
		if (Double.isNaN(this.angle) || Double.isInfinite(this.angle))
			throw new IllegalArgumentException("Der Winkel darf nicht NaN oder Infinite sein!");
	}

	/**
	 * Normalisiert den Winkel auf das Intervall [0, 2*PI).
	 *
	 */
	public Angle normalize() {
		// Java's % keeps the sign of the dividend, so a lies in (-2PI, 2PI). Adding 2PI and taking
		// % again moves it into [0, 2PI); for example -PI/2 becomes 3PI/2.
		double a = angle % (Math.PI * 2.0);
		return new Angle((a + Math.PI * 2.0) % (Math.PI * 2.0), "Radians");
	}

	/**
	 * Liefert den Winkel in Grad.
	 */
	public double getValueAsDegrees() {
		return this.angle / Math.PI * 180.0;
	}

	/**
	 * Liefert den Winkel in Radians.
	 */
	public double getValueAsRadians() {
		return this.angle;
	}

	/**
	 * Addiert zwei Winkel.
	 *
	 * @return Der Winkel <tt>this+other</tt>
	 *
	 * @see Angle
	 */
	public Angle add(final Angle other) {
		return new Angle(this.angle + other.angle, "Radians");
	}

	/**
	 * Bildet die Winkelsubtraktion
	 */
	public Angle sub(final Angle other) {
		return new Angle(this.angle - other.angle, "R");
	}

	/**
	 * Multipliziert Winkel mit einer Konstanten.
	 */
	public Angle mult(final double factor) {
		return new Angle(this.angle * factor, "R");
	}

	/**
	 * Liefert einen Winkel mit dem gleichen Zahlenwert aber umgekehrtem
	 * Vorzeichen.
	 *
	 * @return Der Winkel <tt>-angle</tt>
	 *
	 */
	public Angle getNegative() {
		return new Angle(-this.angle, "R");
	}

	/**
	 * Bestimmt den gegenüberliegenden Winkel
	 *
	 * @return angle+1.0*PI
	 *
	 * @see #getNegative()
	 */
	public Angle getOpposite() {
		// This uses the same double-modulo step as normalize, so the result is already in [0, 2PI)
		// even for negative angles.
		return new Angle(((this.angle + Math.PI) % (Math.PI * 2.0) + Math.PI * 2.0) % (Math.PI * 2.0), "R");
	}

	/**
	 * Bestimmt den nächsten Kompass-Quadranten
	 *
	 * @return angle+0.5*PI
	 */
	public Angle getNextQuadrant() {
		return new Angle(((this.angle + Math.PI / 2.0) % (Math.PI * 2.0) + Math.PI * 2.0) % (Math.PI * 2.0), "R");
	}

	/**
	 * Bestimmt den vorherigen Kompass-Quadranten
	 *
	 * @return angle-0.5*PI
	 *
	 * @see #getNextQuadrant()
	 */
	public Angle getPreviousQuadrant() {
		return new Angle(((this.angle - Math.PI / 2.0) % (Math.PI * 2.0) + Math.PI * 2.0) % (Math.PI * 2.0), "R");
	}

	/**
	 * Liefert true wenn der Winkel positiv ist, sonst false.
	 *
	 * <b>Formel</b> <br>
	 * angle>0.0
	 */
	public boolean isPositive() {
		// Zero counts as not positive.
		if (this.angle > 0.0)
			return true;
		else
			return false;
	}

	/**
	 * Gibt die Distanz zum gegebenen Winkel an. <br>
	 * Das Ergebnis ist wie folgt aufgeteilt: <br>
	 * <tt>this.add(this.angularDistance(toAngle))==toAngle.</tt>
	 *
	 * @return Der Abstand zu einem anderen Winkel
	 *
	 * @invariant Das Ergebnis liegt zwischen -PI und PI.
	 */
	public Angle angularDistance(final Angle other) {
		// After both angles are normalized, the difference lies in (-2PI, 2PI), and one shift by
		// 2PI brings it into (-PI, PI]. For example, from 350° to 10° gives -340°, which becomes
		// 20°.
		Angle ret = other.normalize().sub(normalize());
		if (ret.angle <= -Math.PI)
			return ret.add(new Angle(Math.PI * 2.0, "r"));
		else if (ret.angle > Math.PI)
			return ret.sub(new Angle(Math.PI * 2.0, "r"));

		return ret;
	}

	/**
	 * Berechnet den kürzesten Abstand zwischen zwei Winkeln. <br>
	 *
	 * @pre Weder a1 noch a2 dürfen <tt>NaN</tt> oder <tt>Infinity</tt> sein.
	 *
	 * @invariant Das Ergebnis is immer &le; PI. Bedeutet: Es gibt immer einen
	 *            kürzesten Weg.
	 * @invariant Das Ergebnis is positiv falls der kürzeste Abstand im
	 *            Uhrzeigersinn ist, ansonsten negativ.
	 */
	public static final double coneAngle(final Angle a1, final Angle a2) {
		Angle d1 = a1.normalize();
		Angle d2 = a2.normalize();

		// dir lies in (-2PI, 2PI) because both angles are normalized. For example, d1 = 270° and
		// d2 = 45° give -225°, which becomes 135°. Unlike angularDistance, both -PI and PI can be
		// returned.
		double dir = d2.sub(d1).angle;
		double result;
		if (dir <= Math.PI) {
			if (dir >= -Math.PI)
				result = dir;
			else
				result = Math.PI * 2.0 + dir;
		} else
			result = -(Math.PI * 2.0 - dir);

		// This check only runs when assertions are enabled with -ea.
		assert Math.abs(result) <= Math.PI : "coneAngle calculation error: " + result + " for " + d2.angle + "-"
				+ d1.angle;
		return result;

	}

	@Override
	public String toString() {
		// The output is in degrees and not normalized, so -90° and 270° print differently.
		return "Angle:" + (this.angle / Math.PI * 180.0) + '°';
	}

	/**
	 * Erzeugt einen neuen Winkel, der denselben Bogenmaßwert wie
	 * <tt>this</tt> hat.
	 *
	 */
	@Override
	public Angle clone() {
		// This builds a new instance through the constructor instead of super.clone(), so it
		// passes validityCheck like any other angle.
		return new Angle(this.angle, "r");
	}
}
