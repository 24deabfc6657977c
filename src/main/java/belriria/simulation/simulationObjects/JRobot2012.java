/*
 * Gives robot subclasses of Pilot a fixed set of calls for sensors, turret, drive, rockets, debug
 * drawing and colours. Each call is re-declared as protected final and delegates to Pilot, so a
 * subclass can use it but not override it, and the subclass must implement actions(). Static
 * parameterless getters publish the game constants, some as literals here and some forwarded to
 * Pilot or Constants. When the class is initialised, printConstants reads those getters through
 * reflection, stores the text in constants and prints it once to standard output.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2012 extends Pilot
{

	/**
	 * Lists each static, parameterless method declared directly in this class with its return
	 * value, one "name() == value" line each, then prints the text and returns it. Inherited Pilot
	 * methods are not scanned, so Pilot constants appear only through the forwarding getters
	 * declared here. Line order follows getDeclaredMethods, which the JDK does not sort.
	 */
	private static final String printConstants()
	{
		StringBuilder str = new StringBuilder();
		str.append("Konstanten f\u00fcr ");
		str.append(JRobot2012.class.getSimpleName());
		str.append("\n");
		Method[] methods = JRobot2012.class.getDeclaredMethods();
		for (Method method : methods)
		{
			// printConstants is itself static and parameterless, so without the name test it would
			// invoke itself and recurse without end.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0 && !method.
					getName().contains("printConstants"))
			{
				str.append(method.getName());
				str.append("() == ");
				try
				{
					// The access flag is saved and restored in finally, so the method is callable
					// only for the invoke and the flag returns to its old state even when invoke
					// throws.
					boolean isAccessible = method.isAccessible();
					try
					{
						method.setAccessible(true);
						// The receiver is null because every selected method is static, and the
						// boxed result is appended as a string, so getFramesPerSecond adds the
						// line "getFramesPerSecond() == 25".
						str.append(method.invoke(null));
					} finally
					{
						method.setAccessible(isAccessible);
					}
				} catch (IllegalArgumentException e)
				{
					// A failure is written as a marker in place of the value, so one failing
					// getter does not abort the listing.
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
	 * This can be the first static initialiser because the constants are method results, not
	 * fields, and Java initialises Pilot before this class.
	 */
	protected static final String constants = printConstants();

	// --- Konstanten: Energie ------------------------------------------------
	protected static final double getEnergyProduction()
	{
		return 0.012;
	}

	// --- Konstanten: Betrieb ------------------------------------------------
	protected static final double getEnergyConsumptionEngine()
	{
		return 0.00216;
	}

	protected static final double getEnergyConsumptionBooster()
	{
		return 0.036;
	}

	protected static final double getEnergyConsumptionScanner()
	{
		return 0.00384;
	}

	protected static final double getEnergyConsumptionRocket()
	{
		return 0.3;
	}

	protected static final double getEnergyConsumptionRocketRedirection()
	{
		return 0.054;
	}

	// --- Konstanten: Arena --------------------------------------------------
	protected static final double getMaxArenaDiameter()
	{
		// These values are set in Pilot and only forwarded here.
		return Pilot.getMaxArenaDiameter();
	}

	// --- Konstanten: Zeit ---------------------------------------------------
	protected static final int getFramesPerSecond()
	{
		return 25;
	}

	// --- Konstanten: Turm ---------------------------------------------------
	/** Maximaler Winkel zwischen dem linken und rechten Abstrahlwinkel des
	Scanners */
	protected static final Angle getMaxScanAperture()
	{
		return Pilot.getMaxScanAperture();
	}

	protected static final double getProximityScannerProjectileRange()
	{
		return 50.0;
	}

	protected static final double getMaxVelocityRocket()
	{
		return Pilot.getRocketSpeedMax();
	}

	// --- Konstanten: Fahrwerk -----------------------------------------------
	protected static final double getMaxForwardVelocity()
	{
		return Pilot.getMaxForwardVelocity();
	}

	protected static final double getMaxBackwardVelocity()
	{
		return Pilot.getMaxBackwardVelocity();
	}

	protected static final double getMaxForwardVelocityWithBooster()
	{
		return Constants.PANZER_MAX_SPEED_FORWARD_BOOSTING;
	}

	// --- Konstanten: Schaden ------------------------------------------------
	protected static final double getRocketDamageFront()
	{
		return 0.14;
	}

	protected static final double getRocketDamageSide()
	{
		return 0.19;
	}

	protected static final double getRocketDamageRear()
	{
		return 0.31;
	}

	/**
	 * True only when a last scan exists and its timeOfScan equals the current getTime value; with
	 * no scan yet it returns false instead of dereferencing null.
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

	/** Liefert die Position der letzten Proximity-Messung an einem Projektil,
	    oder null, wenn keine vorliegt */
	protected final Vector getProximityScanLaunchable()
	{
		// Only the position of the reading is returned; the rest of it is dropped.
		if (super.getProximityScanFromLaunchable() == null)
		{
			return null;
		} else
		{
			return super.getProximityScanFromLaunchable().pos;
		}
	}

	/** Liefert Array aller lenkbaren Raketenpositionen. Die index-Nummer kann
	    für die Kommandos benutzt werden */
	@Override
	protected final Vector[] getDirectablePositions()
	{
		return super.getDirectablePositions();
	}

	/** Liefert die Zielrichtung der lenkbaren Rakete mit dem gegebenen Index */
	protected final Angle getRocketTargetBearing(int idx)
	{
		return super.getRocketBearingTarget(idx);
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

	// --- Turmsteuerung ------------------------------------------------------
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

	// --- Fahrwerk und Raketen -----------------------------------------------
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

	protected final void setLaunchRocket(Angle command)
	{
		// The ammunition is set to ROCKET_AP before the launch command, so a launch requested here
		// uses that ammunition whatever was selected earlier.
		super.setLauncherAmmunition(LauncherAmmunition.ROCKET_AP);
		super.setLaunchCommand(command);
	}

	/** Gibt der n-ten lenkbaren Rakete eine neue Zielrichtung vor */
	@Override
	protected final void setRocketHeading(int directableNumber,
	                                       Angle targetBearing)
	{
		super.setRocketHeading(directableNumber, targetBearing);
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
