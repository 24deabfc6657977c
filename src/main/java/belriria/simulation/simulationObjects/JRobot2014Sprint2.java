package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Basis-JRobot für Sprint 2. Unterklassen implementieren {@link #doShooting()} und dürfen {@link #doDriving()}
 * überschreiben.
 */
public abstract class JRobot2014Sprint2 extends Pilot {
    private static final long serialVersionUID = 4485514585092103453L;

    /**
     * Diese Methode druckt bei SetUp die Konstanten, um zu explizieren, welche Gegebenheiten vorliegen.
     * 
     * @return String aller Konstanten, wird zusätzlich auf stdOut gedruckt
     */
    private static final String printConstants() {
        // Builds the listing from all static no-argument methods declared here, so a new constant
        // getter is printed automatically. The order comes from getDeclaredMethods and is not
        // fixed.
        final StringBuilder str = new StringBuilder();
        str.append("Konstanten für ");
        str.append(JRobot2014Sprint2.class.getSimpleName());
        str.append("\n");
        Method[] methods = JRobot2014Sprint2.class.getDeclaredMethods();
        for (Method method : methods) {
            // Excludes printConstants itself, which also matches static and no parameters.
            // Invoking it would call this loop again and recurse until the stack overflows.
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
                        // The previous accessibility flag comes back even if invoke fails.
                        method.setAccessible(isAccessible);
                    }
                } catch (IllegalArgumentException e) {
                    str.append("IllegalArgument");
                } catch (IllegalAccessException e) {
                    str.append("IllegalAccess");
                } catch (InvocationTargetException e) {
                    // Written when a getter throws. The exception itself is dropped.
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
     * Evaluated once at class initialization, which prints the listing. Exceptions other than the
     * three caught ones make initialization of the class fail.
     */
    static final String constants = printConstants();

    /*********************************************************************************************************/
    /********************************************* R E A D O N L Y *******************************************/
    /*********************************************************************************************************/
    /** Energie, die pro Frame generiert wird - ursprünglich: 0,012 Einheiten */
    protected static final double getEnergyProductionPerFrame() {
        // Engine 0.00216 plus scanner 0.00384 is 0.006 per frame, half of this production, when
        // both run every frame.
        return 0.012;
    }

    /** Energie, die pro Frame durch den Antrieb verbraucht wird - ursprünglich: 0,00216 Einheiten */
    protected static final double getEnergyConsumptionEngine() {
        return 0.00216;
    };

    /** Energie, die pro Frame durch den Scanner verbraucht wird - ursprünglich: 0,00384 Einheiten */
    protected static final double getEnergyConsumptionScanner() {
        return 0.00384;
    }

    /** Energie, die durch einen Schuss verbraucht wird - ursprünglich: 0,0570 Einheiten */
    protected static final double getEnergyConsumptionBullet() {
        // A shot equals about 0.057 / 0.012 ≈ 4.75 frames of production.
        return 0.057;
    }

    /** Effektiver Durchmesser der Arena in LE */
    protected static final double getMaxArenaDiameter() {
        // Must stay qualified with Pilot, otherwise the call binds to this method and never
        // returns.
        return Pilot.getMaxArenaDiameter();
    }

    /** Simulationsschritte pro Sekunde, ermöglicht Berechnungen von Geschwindigkeiten - ursprünglich: 25 Frames/Sek */
    protected static final int getFramesPerSecond() {
        return 25;
    }

    /** Geschwindigkeit von Bullets - ursprünglich: 90 LE/Sek */
    protected static final double getBulletSpeed() {
        // 90 LE/s at 25 frames per second is 3.6 LE per frame.
        return 90;
    }

    /** Schadenswirkung beim Treffer im schwächsten Truppenteil (hier Heck) - ursprünglich: 0,04 Schadenspunkte */
    protected static final double getBulletDamageRear() {
        // Rear damage is 8 times and side damage 2 times the front value of 0.005.
        return 0.04;
    }

    /** Schadenswirkung beim Treffer im mittleren Truppenteil (hier Seite) - ursprünglich: 0,01 Schadenspunkte */
    protected static final double getBulletDamageSide() {
        return 0.01;
    }

    /** Schadenswirkung beim Treffer im stärksten Truppenteil (hier Front) - ursprünglich: 0,005 Schadenspunkte */
    protected static final double getBulletDamageFront() {
        return 0.005;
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
        // Delegates with the Pilot qualifier for the same reason as getMaxArenaDiameter.
        return Pilot.getMaxBackwardVelocity();
    }

    /*********************************************************************************************************/
    /*********************************************** G E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Eigene Position */
    @Override
    protected final Vector getPosition() {
        return super.getPosition();
    };

    /** Liefert Geschwindigkeitsvektor */
    @Override
    protected final Vector getVelocity() {
        return super.getVelocity();
    }

    /*********************************************************************************************************/
    /*********************************************** S E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Feuert ein Bullet in die angegebene Richtung */
    protected final void setLaunchProjectileCommand(Angle command) {
        // Selecting BULLET_AP before setting the launch command makes every shot from here a
        // bullet, regardless of earlier selections.
        super.setLauncherAmmunition(Pilot.LauncherAmmunition.BULLET_AP);
        super.setLaunchCommand(command);
    }

    /** Roboter in vorgegebene Richtung und Geschwindigkeit lenken */
    @Override
    protected final void setAutopilot(Angle direction, double speed) {
        // Final, so both the default doDriving and any override steer through this same Pilot
        // call.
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
        // Scanning comes first so shooting and driving work with the hit taken over this frame.
        // Being final, the order cannot be changed by subclasses.
        doScanning();
        doShooting();
        doDriving();
    }

    /**
     * Aligns the first scan with the robot's heading instead of EAST. An override of init that
     * skips super.init() leaves the sweep at EAST.
     */
    @Override
    protected void init() {
        super.init();
        lastScanDir = getOrientation();
    }

    /*********************************************************************************************************/
    /************************************************ B E V H A V I O R **************************************/
    /*********************************************************************************************************/
    private Scan latestSuccessfulScan = null;
    private Angle lastScanDir = Angle.EAST;
    private Angle scanAperture = new Angle(22, "d");
    private Angle scanSection = new Angle(20, "d");
    private Vector lastKnownEnemyPosition = new Vector();

    /**
     * Basis- bzw. Final-Methode, die periodisch für Scans sorgt
     */
    final void doScanning() {
        // Neuer Treffer wird erst übernommen, wenn der gespeicherte älter als (180° / Öffnungswinkel) Frames ist.

        Scan lastScan = getLastScan();
        // The first located target is always taken. Later ones replace the stored hit only once it
        // is older than 180 / 22 ≈ 8.18 frames, that is 8.18 × 0.04 ≈ 0.327 in getTime() units.
        // The 1d avoids integer division of 1 / 25.
        if (lastScan != null && lastScan.isTargetLocated()
                && (this.latestSuccessfulScan == null || this.latestSuccessfulScan.timeOfScan < getTime() - 180
                        / this.scanAperture.getValueAsDegrees() * (1d / getFramesPerSecond()))) {
            this.latestSuccessfulScan = lastScan;
            // The stored scan is only ever overwritten with a located one, never set back to null.
            lastKnownEnemyPosition = lastScan.estimatedTargetPosition();
        }

        // Advancing 20° per frame with a 22° aperture leaves a 2° overlap between sectors. A full
        // circle takes 18 frames.
        this.lastScanDir = this.lastScanDir.add(this.scanSection);
        setScanDirection(this.lastScanDir);
        setScanAperture(this.scanAperture);
    }

    /** Für Autopilot */
    private Angle drivingOffset = new Angle(45, "d");

    /** Überschreibbare Methode, die periodisch für Fahren sorgt */
    protected void doDriving() {
        // Aims 45° beside the bearing to the last known enemy position, which is the default new
        // Vector() before any hit. An override cannot reach that private position and has only
        // getLastestRoundaboutScanHit.
        Vector targetDistance = lastKnownEnemyPosition.sub(getPosition());
        setAutopilot(targetDistance.getAngle().add(this.drivingOffset), 1d);
    }

    /** Abstrakte Methode, die periodisch zum Schießen auffordert */
    protected abstract void doShooting();

    /** Liefert letzten Scan-Treffer, unabhängig von Gültigkeit */
    protected final Scan getLastestRoundaboutScanHit() {
        // Null before the first located target and possibly stale afterwards, because it is never
        // reset.
        return this.latestSuccessfulScan;
    }
}
