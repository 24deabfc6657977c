/*
 * Is an abstract Pilot subclass for robot implementations built around grenades. It re-exposes
 * Pilot sensors, turret, drive with boost, grenade launch with range, debug drawing and colour
 * setters as protected final delegates, and leaves actions() for subclasses. getProximityScan
 * merges the ground and launchable proximity readings into the single nearer one. Static
 * parameterless getters hold the constants. On class initialisation, printConstants reflects over
 * them, prints them and stores the text in the package-visible constants field.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.ProximityScan;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2014 extends Pilot
{
	private static final long serialVersionUID = 4485514585092103453L;

	/**
	 * Produces one "name() == value" line for each static, zero-argument method declared in this
	 * class, skipping itself. The text is printed and also returned. The grenade, range and length
	 * constants here are therefore included.
	 */
	private static final String printConstants()
	{
		StringBuilder str = new StringBuilder();
		str.append("Konstanten für ");
		str.append(JRobot2014.class.getSimpleName());
		str.append("\n");
		Method[] methods = JRobot2014.class.getDeclaredMethods();
		for (Method method : methods)
		{
			// Without the name check, printConstants would match its own filter and invoke itself
			// endlessly.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0 &&
					!method.
					getName().contains("printConstants"))
			{
				str.append(method.getName());
				str.append("() == ");
				try
				{
					// The original access flag is put back in finally whether or not invoke
					// succeeds.
					boolean isAccessible = method.isAccessible();
					try
					{
						method.setAccessible(true);
						// Static methods need no receiver, so null is passed; for example,
						// getGrenadeSpeed yields "getGrenadeSpeed() == 50.0".
						str.append(method.invoke(null));
					} finally
					{
						method.setAccessible(isAccessible);
					}
				} catch (IllegalArgumentException e)
				{
					// Recording errors as text keeps one failed call from aborting the listing.
					str.append("IllegalArgument");
				} catch (IllegalAccessException e)
				{
					str.append("IllegalAccess");
				} catch (InvocationTargetException e)
				{
					str.append("IllegalInvocationTarget");
				}
				str.append("\n");
			}
		}
		str.append("\n");
		System.out.print(str);
		return str.toString();
	}

	/**
	 * Package-private, but still initialised once at class initialisation, which triggers the
	 * printed listing.
	 */
	static final String constants = printConstants();

	// --- Konstanten: Betrieb ------------------------------------------------
	protected static final double getEnergyProductionPerFrame()
	{
		return 0.012;
	}

	protected static final double getEnergyConsumptionEngine()
	{
		return 0.00216;
	}

	protected static final double getEnergyConsumptionScanner()
	{
		return 0.00384;
	}

	protected static final double getEnergyConsumptionGrenade()
	{
		return 0.36;
	}

	// --- Konstanten: Arena --------------------------------------------------
	protected static final double getMaxArenaDiameter()
	{
		return Pilot.getMaxArenaDiameter();
	}

	// --- Konstanten: Zeit ---------------------------------------------------
	protected static final int getFramesPerSecond()
	{
		return 25;
	}

	// --- Konstanten: Granate ------------------------------------------------
	protected static final double getGrenadeSpeed() {
		return 50.0;
	}

	protected static final double getGrenadeDamageMax() {
		return 0.26;
	}

	protected static final double getGrenadeDamageRadius() {
		return 20.0;
	}

	protected static final double getGrenadeTriggerRadius() {
		return 5.0;
	}

	// --- Konstanten: Fahrwerk -----------------------------------------------
	protected static final double getJRobotLength() {
		return 8.0;
	}

	protected static final double getMaxForwardVelocity()
	{
		return Pilot.getMaxForwardVelocity();
	}

	protected static final double getMaxBackwardVelocity()
	{
		return Pilot.getMaxBackwardVelocity();
	}

	// --- Konstanten: Turm ---------------------------------------------------
	/** Maximaler Winkel zwischen dem linken und rechten Abstrahlwinkel des 
	Scanners */
	protected static final Angle getMaxScanAperture()
	{
		return Pilot.getMaxScanAperture();
	}

	/**
	 * True only if a last scan exists and its timeOfScan equals getTime(); with no scan it is
	 * false.
	 */
	protected final boolean isScanFromNow()
	{
		if (super.getLastScan() == null)
		{
			return false;
		} else if (super.getTime() == super.getLastScan().timeOfScan)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/** Liefert den letzten Scan */
	@Override
	protected final Scan getLastScan()
	{
		return super.getLastScan();
	}

	/** Liefert die nähere der beiden letzten Proximity-Messungen (Boden oder
	 * Projektil), oder null, wenn keine vorliegt. */
	protected final ProximityScan getProximityScan() {
		// Prefers whichever reading is nearer to the robot, and ties go to the launchable reading.
		// Example: with the robot at (0,0), a ground reading at (3,4) is 5 away and a launchable
		// reading at (0,10) is 10 away, so the ground reading is returned. If the ground reading
		// is null, the launchable one is returned as is, possibly null.
		Vector droppableScan = super.getProximityScanDroppable();
		ProximityScan launchableScan = super.getProximityScanFromLaunchable();

		if (droppableScan == null) {
			return launchableScan;
		} else if (launchableScan == null || (getPosition().distanceTo(droppableScan)
		< getPosition().distanceTo(launchableScan.pos))) {
			// The ground reading is only a position, so it is wrapped in a new ProximityScan with
			// a zero vector and the current time.
			return new ProximityScan(droppableScan, Vector.ZERO, getTime());
		} else {
			return launchableScan;
		}
	}

	protected static final double getProximityScannerProjectileRange() {
		return 50.0;
	}

	protected static final double getProximityScannerGroundRange() {
		return 18.0;
	}

	// --- Panzersensorik -----------------------------------------------------
	/** Liefert den aktuellen Ortsvektor des Panzers */
	@Override
	protected final Vector getPosition()
	{
		return super.getPosition();
	}

	/** Liefert den aktuellen Orientierungswinkel des Panzers */
	@Override
	protected final Angle getOrientation()
	{
		return super.getOrientation();
	}

	/** Gibt den Geschwindigkeitsvektor des Panzers an */
	@Override
	protected final Vector getVelocity()
	{
		return super.getVelocity();
	}

	// --- Turm ---------------------------------------------------------------
	/** Definiert den Abstrahlwinkel des Scanners */
	@Override
	protected final void setScanAperture(Angle aperture)
	{
		super.setScanAperture(aperture);
	}

	/** Definiert die Richtung des Scanners */
	@Override
	protected final void setScanDirection(Angle scanDirection)
	{
		super.setScanDirection(scanDirection);
	}

	// --- Projektile ---------------------------------------------------------
	@Override
	protected final void setLaunchProjectileCommand(Angle command, double range)
	{
		// Sets MINETHROWER_HE before passing the angle and range on, so every launch from this
		// method uses that ammunition.
		super.setLauncherAmmunition(LauncherAmmunition.MINETHROWER_HE);
		super.setLaunchProjectileCommand(command, range);
	}

	// --- Fahrwerk -----------------------------------------------------------
	@Override
	protected final void setAutopilot(Angle direction, double speed)
	{
		super.setAutopilot(direction, speed);
	}

	@Override
	protected final void setBoost()
	{
		super.setBoost();
	}

	// --- Debugging-Funktionen -----------------------------------------------
	@Override
	protected final void addDebugLine(Vector start, Vector end)
	{
		super.addDebugLine(start, end);
	}

	@Override
	protected final void addDebugCrosshair(Vector position)
	{
		super.addDebugCrosshair(position);
	}

	@Override
	protected final void addDebugArrow(Vector start, Vector end)
	{
		super.addDebugArrow(start, end);
	}

	// --- Farben des Roboters ------------------------------------------------
	@Override
	protected final void setNameColor(Color newNameColor)
	{
		super.setNameColor(newNameColor);
	}

	@Override
	protected final void setTurretColor(Color newColor)
	{
		super.setTurretColor(newColor);
	}

	@Override
	protected final void setBodyColor(Color newColor)
	{
		super.setBodyColor(newColor);
	}

	/** Aktionsmethode: wird in jedem Update aufgerufen und setzt die 
	    Steuerbefehle des Roboters */
	@Override
	protected abstract void actions();
}
