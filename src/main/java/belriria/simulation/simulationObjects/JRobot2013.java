/*
 * Is an abstract Pilot subclass that robot implementations extend. It re-exposes chosen Pilot
 * sensors, turret and drive commands, projectile launch, debug drawing and colour setters as
 * protected final methods that just delegate to Pilot. Subclasses must supply actions(). Static
 * parameterless getters carry the game constants. printConstants lists them through reflection
 * into the constants field and prints them once when the class is initialised.
 */
package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

public abstract class JRobot2013 extends Pilot
{

	/**
	 * This is a field, so the reflective listing, which only looks at methods, ignores it.
	 */
	private static final long serialVersionUID = 4485514585092103453L;

	/**
	 * Walks the methods declared by this class only, keeping those that are static and take no
	 * parameters. For each one it appends its name, "() == " and the value it returns. The result
	 * is printed and returned, so it is both logged and kept in constants.
	 */
	private static final String printConstants()
	{
		StringBuilder str = new StringBuilder();
		str.append("Konstanten f\u00fcr ");
		str.append(JRobot2013.class.getSimpleName());
		str.append("\n");
		Method[] methods = JRobot2013.class.getDeclaredMethods();
		for (Method method : methods)
		{
			// The name test excludes printConstants, which would otherwise match the filter and
			// call itself recursively until the stack overflows.
			if (Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == 0
					&& !method.
					getName().contains("printConstants"))
			{
				str.append(method.getName());
				str.append("() == ");
				try
				{
					// Access is widened only for the duration of the invoke, and finally restores
					// the original flag on both success and failure.
					boolean isAccessible = method.isAccessible();
					try
					{
						method.setAccessible(true);
						// Static methods are invoked with a null target; a getter returning 0.012
						// is written as "getEnergyProductionPerFrame() == 0.012".
						str.append(method.invoke(null));
					} finally
					{
						method.setAccessible(isAccessible);
					}
				} catch (IllegalArgumentException e)
				{
					// Each caught reflection error is recorded as a marker on that method's line
					// instead of propagating.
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
	 * Computed once, when the class is initialised, after Pilot has been initialised.
	 */
	protected static final String constants = printConstants();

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

	protected static final double getEnergyConsumptionProjectile()
	{
		return 0.3;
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

	// --- Konstanten: Projektil ----------------------------------------------
	protected static final double getProjectileSpeed()
	{
		return Pilot.getProjectileSpeed();
	}

	// --- Konstanten: Turm ---------------------------------------------------
	/**
	 * Maximaler Winkel zwischen dem linken und rechten Abstrahlwinkel des
	 * Scanners
	 */
	protected static final Angle getMaxScanAperture()
	{
		return Pilot.getMaxScanAperture();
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

	/**
	 * A scan counts as current only when its timeOfScan is exactly equal to getTime(); no scan at
	 * all gives false.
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

	/**
	 * Liefert den letzten Scan
	 */
	@Override
	protected final Scan getLastScan()
	{
		return super.getLastScan();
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

	/**
	 * Gibt den Geschwindigkeitsvektor des Panzers an
	 */
	@Override
	protected final Vector getVelocity()
	{
		return super.getVelocity();
	}

	// --- Turm ---------------------------------------------------------------
	/**
	 * Definiert den Abstrahlwinkel des Scanners
	 */
	@Override
	protected final void setScanAperture(Angle aperture)
	{
		super.setScanAperture(aperture);
	}

	/**
	 * Definiert die Richtung des Scanners
	 */
	@Override
	protected final void setScanDirection(Angle scanDirection)
	{
		super.setScanDirection(scanDirection);
	}

	// --- Projektile ---------------------------------------------------------
	protected final void setLaunchProjectileCommand(Angle command)
	{
		// The ammunition type is fixed to PROJECTILE_AP before the command is passed on, so this
		// call cannot launch anything else.
		super.setLauncherAmmunition(LauncherAmmunition.PROJECTILE_AP);
		super.setLaunchCommand(command);
	}

	// --- Fahrwerk -----------------------------------------------------------
	@Override
	protected final void setAutopilot(Angle direction, double speed)
	{
		super.setAutopilot(direction, speed);
	}

	// --- Debugging-Funktionen -----------------------------------------------
	@Override
	protected final void addDebugLine(Vector start, Vector end)
	{
		super.addDebugLine(start, end);
	}

	@Override
	protected final void setDebugText(String text)
	{
		super.setDebugText(text);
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

	/**
	 * Aktionsmethode: wird in jedem Update aufgerufen und setzt die
	 * Steuerbefehle des Roboters
	 */
	@Override
	protected abstract void actions();
}
