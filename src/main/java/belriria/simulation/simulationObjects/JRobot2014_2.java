package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Basis-JRobot mit Doppelkanone, Mini-Raketen und Panzerfallen. Unterklassen implementieren {@link #doShooting()} und
 * dürfen {@link #doScanning()} und {@link #doDriving()} überschreiben.
 */
public abstract class JRobot2014_2 extends Pilot {
    private static final long serialVersionUID = 4485514585092103453L;

    /**
     * Diese Methode druckt bei SetUp die Konstanten, um zu explizieren, welche Gegebenheiten vorliegen.
     * 
     * @return String aller Konstanten, wird zusätzlich auf stdOut gedruckt
     */
    private static final String printConstants() {
        // Prints each static no-argument method declared in this class with its value, so added
        // getters such as the cannon and missile constants appear without further code. Order
        // follows getDeclaredMethods and is not fixed.
        final StringBuilder str = new StringBuilder();
        str.append("Konstanten für ");
        str.append(JRobot2014_2.class.getSimpleName());
        str.append("\n");
        Method[] methods = JRobot2014_2.class.getDeclaredMethods();
        for (Method method : methods) {
            // The name filter keeps printConstants, which is also static with no parameters, from
            // invoking itself and recursing until the stack overflows.
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && !method.getName().contains("printConstants")) {
                str.append(method.getName());
                str.append("() == ");
                try {
                    boolean isAccessible = method.isAccessible();
                    try {
                        method.setAccessible(true);
                        str.append(method.invoke(null));
                    } finally {
                        // Accessibility is put back as it was even if invoke throws.
                        method.setAccessible(isAccessible);
                    }
                } catch (IllegalArgumentException e) {
                    str.append("IllegalArgument");
                } catch (IllegalAccessException e) {
                    str.append("IllegalAccess");
                } catch (InvocationTargetException e) {
                    // Used when a getter throws. Only this marker is recorded.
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
     * Runs once at class initialization and prints the listing. An exception other than the three
     * caught ones fails initialization of the class.
     */
    static final String constants = printConstants();

    /*********************************************************************************************************/
    /******************************************** R E A D O N L Y ********************************************/
    /*********************************************************************************************************/
    /** Energie, die pro Frame generiert wird - ursprünglich: 0.012 Einheiten */
    protected static final double getEnergyProductionPerFrame() {
        // With engine 0.00216 and scanner 0.00384 drawn every frame, 0.006 of this 0.012 is left
        // per frame.
        return 0.012;
    }

    /** Energie, die pro Frame durch den Antrieb verbraucht wird - ursprünglich: 0.00216 Einheiten */
    protected static final double getEnergyConsumptionEngine() {
        return 0.00216;
    };

    /** Energie, die pro Frame durch den Scanner verbraucht wird - ursprünglich: 0.00384 Einheiten */
    protected static final double getEnergyConsumptionScanner() {
        return 0.00384;
    }

    /** Energie, die durch die Kanonen verbraucht wird - ursprünglich: 0.30 Einheiten */
    protected static final double getEnergyConsumptionCannon() {
        // A cannon salvo equals 0.3 / 0.012 = 25 frames of production, one second at 25 frames per
        // second.
        return 0.3;
    }

    /** Energie, die durch das Ablegen von Panzerfallen verbraucht wird - ursprünglich: 0.09 Einheiten */
    protected static final double getEnergyConsumptionTankTrap() {
        // A pair of traps costs 0.09 / 0.012 = 7.5 frames of production.
        return 0.09;
    }

    /** Energie, die durch den Raketenwerfer verbraucht wird - ursprünglich: 0.33 Einheiten */
    protected static final double getEnergyConsumptionDualMiniMissile() {
        // A missile launch costs 0.33 / 0.012 = 27.5 frames of production, the most expensive
        // action here.
        return 0.33;
    }

    /** Effektiver Durchmesser der Arena in LE */
    protected static final double getMaxArenaDiameter() {
        // Keep the Pilot qualifier, otherwise the call binds to this method and recurses
        // endlessly.
        return Pilot.getMaxArenaDiameter();
    }

    /** Simulationsschritte pro Sekunde, ermöglicht Berechnungen von Geschwindigkeiten - ursprünglich: 25 Frames/Sek */
    protected static final int getFramesPerSecond() {
        return 25;
    }

    /** Geschwindigkeit von Granaten (Cannonballs) - ursprünglich: 50 LE/Sek */
    protected static final double getCannonballSpeed() {
        // 50 / 25 = 2 LE per frame, a quarter of the 8 LE robot length.
        return 50;
    }

    /** Schadenswirkung beim Treffer im schwächsten Truppenteil (hier Heck) - ursprünglich: 0.32 Schadenspunkte */
    protected static final double getCannonDamageRear() {
        // 0.32 is about 2.5 times the front damage of 0.13.
        return 0.32;
    }

    /** Schadenswirkung beim Treffer im mittleren Truppenteil (hier Seite) - ursprünglich: 0.19 Schadenspunkte */
    protected static final double getCannonDamageSide() {
        return 0.19;
    }

    /** Schadenswirkung beim Treffer im stärksten Truppenteil (hier Front) - ursprünglich: 0.13 Schadenspunkte */
    protected static final double getCannonDamageFront() {
        return 0.13;
    }

    /** Länge von BelriRia - ursprünglich: 8 LE */
    protected static final double getJRobotLength() {
        return 8d;
    }

    /** Maximale Geschwindigkeit in Vorwärtsrichtung */
    protected static final double getMaxForwardVelocity() {
        return Pilot.getMaxForwardVelocity();
    }

    /** Maximale Geschwindigkeit in Rückwärtsrichtung */
    protected static final double getMaxBackwardVelocity() {
        return Pilot.getMaxBackwardVelocity();
    }

    /*********************************************************************************************************/
    /*********************************************** G E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Liefert die letze Sonaranzeige (Scan) - kann null sein */
    @Override
    protected final Scan getLastScan() {
        return super.getLastScan();
    }

    /** Liefert den Öffnungswinkel des Scanners */
    protected final Angle getScannerApertureAngle() {
        return super.getScanAperture();
    }

    /** Eigene Position */
    @Override
    protected final Vector getPosition() {
        return super.getPosition();
    };

    /** Eigene Ausrichtung */
    @Override
    protected final Angle getOrientation() {
        return super.getOrientation();
    };

    /** Liefert Geschwindigkeitsvektor */
    @Override
    protected final Vector getVelocity() {
        return super.getVelocity();
    }

    /*********************************************************************************************************/
    /*********************************************** S E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Starten des Scans und Ausrichten */
    @Override
    protected final void setScanDirection(Angle scanDirection) {
        super.setScanDirection(scanDirection);
    }

    /** Feuert die Doppelkanone in die angegebene Richtung */
    protected final void setLaunchCannonsCommand(Angle command) {
        // Ammunition is switched before the launch command so the salvo uses the double-barrel
        // projectile, not whatever was selected before.
        super.setLauncherAmmunition(Pilot.LauncherAmmunition.PROJECTILE_DOUBLE_BARREL_AP);
        super.setLaunchCommand(command);
    }

    /** Feuert zwei Mini-Raketen auf die angegebene Zielposition. */
    protected final void setLaunchMissilesCommand(Vector target) {
        super.setLauncherAmmunition(Pilot.LauncherAmmunition.DUAL_MINIMISSILE_AP_HE);
        // Pilot expects direction and distance relative to the robot. Example: at (10, 0) aiming
        // at (10, 30) gives relTarget (0, 30), so the distance passed is 30.
        final Vector relTarget = target.sub(getPosition());
        super.setLaunchProjectileCommand(relTarget.getAngle(), relTarget.getLength());
    }

    /** Legt eine doppelte Panzerfalle ab. */
    protected final void setDropTankTrapsCommand() {
        // Always drops the double trap. No other dropper command is exposed here.
        super.setDropMineCommand(Pilot.DropperCommand.DOUBLE_TRAP);
    }

    /** Roboter in vorgegebene Richtung und Geschwindigkeit lenken */
    @Override
    protected final void setAutopilot(Angle direction, double speed) {
        // Final, so default and overridden doDriving both steer through the same Pilot call.
        super.setAutopilot(direction, speed);
    }

    /** Fügt eine Linie in die Debug-Ansicht der Feld-Komponente hinzu */
    @Override
    protected final void addDebugLine(Vector start, Vector end) {
        super.addDebugLine(start, end);
    }

    /** Fügt ein Kreuz in die Debug-Ansicht der Feld-Komponente hinzu */
    @Override
    protected final void addDebugCrosshair(Vector position) {
        super.addDebugCrosshair(position);
    }

    /** Fügt einen Pfeil in die Debug-Ansicht der Feld-Komponente hinzu */
    @Override
    protected final void addDebugArrow(Vector start, Vector end) {
        super.addDebugArrow(start, end);
    }

    /** Farbe des Namens setzen */
    @Override
    protected final void setNameColor(Color newNameColor) {
        super.setNameColor(newNameColor);
    }

    /** Farbe des Turms setzen */
    @Override
    protected final void setTurretColor(Color newColor) {
        super.setTurretColor(newColor);
    }

    /** Farbe des Panzers setzen */
    @Override
    protected final void setBodyColor(Color newColor) {
        super.setBodyColor(newColor);
    }

    /*********************************************************************************************************/
    /************************************************ L I F E S T Y L E **************************************/
    /*********************************************************************************************************/
    /** Führt pro Frame nacheinander Scannen, Schießen und Fahren aus */
    @Override
    final void actions() {
        // Scanning runs before shooting and driving so both use the hit taken over this frame.
        // Final, so the order stays fixed.
        doScanning();
        doShooting();
        doDriving();
    }

    /**
     * The sweep begins at the robot's heading instead of EAST. A subclass init without
     * super.init() keeps EAST.
     */
    @Override
    protected void init() {
        super.init();
        lastScanDir = getOrientation();
    }

    /*********************************************************************************************************/
    /********************************************* B E V H A V I O R *****************************************/
    /*********************************************************************************************************/
    private Scan latestSuccessfulScan = null;
    private Angle lastScanDir = Angle.EAST;
    private Angle scanAperture = new Angle(22, "d");
    private Angle scanSection = new Angle(20, "d");
    private Vector lastKnownEnemyPosition = new Vector();

    /**
     * Überschreibbare Methode, die periodisch für Scans sorgt
     */
    protected void doScanning() {
        // Neuer Treffer wird erst übernommen, wenn der gespeicherte älter als (180° / Öffnungswinkel) Frames ist.

        Scan lastScan = getLastScan();
        // If an override skips this method, the stored hit and enemy position stop updating, and
        // default driving keeps aiming at stale or default values. Otherwise a located target is
        // taken at once when none is stored, or once the stored hit is older than 180 / 22 ≈ 8.18
        // frames ≈ 0.327 getTime() units. The 1d avoids integer division of 1 / 25.
        if (lastScan != null && lastScan.isTargetLocated()
                && (this.latestSuccessfulScan == null || this.latestSuccessfulScan.timeOfScan < getTime() - 180
                        / this.scanAperture.getValueAsDegrees() * (1d / getFramesPerSecond()))) {
            this.latestSuccessfulScan = lastScan;
            lastKnownEnemyPosition = lastScan.estimatedTargetPosition();
        }

        // Turning 20° per frame under a 22° aperture overlaps neighbouring sectors by 2°, and a
        // full turn takes 18 frames.
        this.lastScanDir = this.lastScanDir.add(this.scanSection);
        setScanDirection(this.lastScanDir);
        setScanAperture(this.scanAperture);
    }

    /** Für Autopilot */
    private Angle drivingOffset = new Angle(45, "d");

    /** Überschreibbare Methode, die periodisch für Fahren sorgt */
    protected void doDriving() {
        // Steers 45° off the bearing to the last known enemy position, which stays the default new
        // Vector() until a hit. That position is private and unreachable for overrides.
        Vector targetDistance = lastKnownEnemyPosition.sub(getPosition());
        setAutopilot(targetDistance.getAngle().add(this.drivingOffset), 1d);
    }

    /** Abstrakte Methode, die periodisch zum Schießen auffordert, muss von Unterklassen implementiert werden */
    protected abstract void doShooting();

    /** Liefert letzten Scan-Treffer, unabhängig von Gültigkeit */
    @Deprecated
    protected final Scan getLastestRoundaboutScanHit() {
        // Null until the first located target, and never reset afterwards, so it can be
        // arbitrarily old.
        return this.latestSuccessfulScan;
    }
}
