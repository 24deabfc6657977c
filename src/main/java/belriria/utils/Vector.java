package belriria.utils;

import java.io.Serializable;

/**
 * Ein unveränderlicher zweidimensionaler Vektor. x wächst nach Osten, y nach
 * Süden, passend zur East-South-West-North Konvention von {@link Angle}.
 */
public class Vector implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Der Nullvektor.
	 */
	public static final Vector ZERO = new Vector();

	public final double x;

	public final double y;

	/**
	 * Erzeugt den Nullvektor.
	 */
	public Vector() {
		this(0.0, 0.0);
	}

	public Vector(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Erzeugt einen Vektor aus Richtung und Länge.
	 */
	public Vector(final Angle angle, final double length) {
		this(Math.cos(angle.getValueAsRadians()) * length, Math.sin(angle.getValueAsRadians()) * length);
	}

	/**
	 * Erzeugt einen Vektor aus Länge und Richtung.
	 */
	public Vector(final double length, final Angle angle) {
		this(angle, length);
	}

	public Vector add(final Vector other) {
		return new Vector(x + other.x, y + other.y);
	}

	public Vector sub(final Vector other) {
		return new Vector(x - other.x, y - other.y);
	}

	public Vector mult(final double factor) {
		return new Vector(x * factor, y * factor);
	}

	/**
	 * Liefert das Skalarprodukt.
	 */
	public double dot(final Vector other) {
		return x * other.x + y * other.y;
	}

	public double getLength() {
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Liefert die Richtung des Vektors; der Nullvektor zeigt nach Osten.
	 */
	public Angle getAngle() {
		return new Angle(Math.atan2(y, x), "r");
	}

	public double distanceTo(final Vector other) {
		return sub(other).getLength();
	}

	@Override
	public String toString() {
		return "Vector(" + x + ", " + y + ")";
	}
}
