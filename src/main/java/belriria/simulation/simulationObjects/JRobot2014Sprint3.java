package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Basis-JRobot für Sprint 3. Unterklassen implementieren {@link #doShooting()} und dürfen {@link #doScanning()} und
 * {@link #doDriving()} überschreiben.
 */
public abstract class JRobot2014Sprint3 extends Pilot {
    private static final long serialVersionUID = 4485514585092103453L;

    /**
     * Diese Methode druckt bei SetUp die Konstanten, um zu explizieren, welche Gegebenheiten vorliegen.
     * 
     * @return String aller Konstanten, wird zusätzlich auf stdOut gedruckt
     */
    private static final String printConstants() {
        // Collects every static no-argument method declared in this class and its return value, so
        // constant getters are listed without extra wiring. Order depends on getDeclaredMethods
        // and is not fixed.
        final StringBuilder str = new StringBuilder();
        str.append("Konstanten für ");
        str.append(JRobot2014Sprint3.class.getSimpleName());
        str.append("\n");
        Method[] methods = JRobot2014Sprint3.class.getDeclaredMethods();
        for (Method method : methods) {
            // printConstants matches the static, no-parameter test itself. Without the name check
            // it would invoke itself and recurse until the stack overflows.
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
                        // Resets accessibility to its former state even when invoke throws.
                        method.setAccessible(isAccessible);
                    }
                } catch (IllegalArgumentException e) {
                    str.append("IllegalArgument");
                } catch (IllegalAccessException e) {
                    str.append("IllegalAccess");
                } catch (InvocationTargetException e) {
                    // A getter that throws ends up here, and only the marker is kept.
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
     * Printing happens once, during class initialization. An exception outside the three caught
     * ones fails that initialization.
     */
    static final String constants = printConstants();

    /*********************************************************************************************************/
    /********************************************* R E A D O N L Y *******************************************/
    /*********************************************************************************************************/
    /** Energie, die pro Frame generiert wird - ursprünglich: 0.012 Einheiten */
    protected static final double getEnergyProductionPerFrame() {
        // Scanner and engine together take 0.006 per frame if both run every frame, half of this
        // 0.012.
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

    /** Energie, die durch einen Schuss verbraucht wird - ursprünglich: 0.0570 Einheiten */
    protected static final double getEnergyConsumptionBullet() {
        // About 0.057 / 0.012 ≈ 4.75 frames of production per shot.
        return 0.057;
    }

    /** Effektiver Durchmesser der Arena in LE */
    protected static final double getMaxArenaDiameter() {
        // The Pilot prefix is needed, since an unqualified call would resolve to this method and
        // recurse endlessly.
        return Pilot.getMaxArenaDiameter();
    }

    /** Simulationsschritte pro Sekunde, ermöglicht Berechnungen von Geschwindigkeiten - ursprünglich: 25 Frames/Sek */
    protected static final int getFramesPerSecond() {
        return 25;
    }

    /** Geschwindigkeit von Bullets - ursprünglich: 90 LE/Sek */
    protected static final double getBulletSpeed() {
        // 90 / 25 = 3.6 LE per frame.
        return 90;
    }

    /** Schadenswirkung beim Treffer im schwächsten Truppenteil (hier Heck) - ursprünglich: 0.04 Schadenspunkte */
    protected static final double getBulletDamageRear() {
        // Rear damage is 8 times, side damage 2 times the front value of 0.005.
        return 0.04;
    }

    /** Schadenswirkung beim Treffer im mittleren Truppenteil (hier Seite) - ursprünglich: 0.01 Schadenspunkte */
    protected static final double getBulletDamageSide() {
        return 0.01;
    }

    /** Schadenswirkung beim Treffer im stärksten Truppenteil (hier Front) - ursprünglich: 0.005 Schadenspunkte */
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
        // Reads the aperture held by Pilot, which the default doScanning sets to 22° every frame.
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
        // Final, so the heading that init reads for the sweep start cannot be redefined by a
        // subclass.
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

    /** Feuert ein Bullet in die angegebene Richtung */
    protected final void setLaunchProjectileCommand(Angle command) {
        // BULLET_AP is selected before the launch command, so each shot from here is a bullet
        // whatever ammunition was set before.
        super.setLauncherAmmunition(Pilot.LauncherAmmunition.BULLET_AP);
        super.setLaunchCommand(command);
    }

    /** Roboter in vorgegebene Richtung und Geschwindigkeit lenken */
    @Override
    protected final void setAutopilot(Angle direction, double speed) {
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
        // Scanning precedes shooting and driving so both see the hit taken over this frame. Final,
        // so the order is fixed for subclasses.
        doScanning();
        doShooting();
        doDriving();
    }

    /**
     * Starts the sweep at the robot's heading rather than EAST. A subclass init that skips
     * super.init() leaves it at EAST.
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
     * Überschreibbare Methode, die periodisch für Scans sorgt
     */
    protected void doScanning() {
        // Neuer Treffer wird erst übernommen, wenn der gespeicherte älter als (180° / Öffnungswinkel) Frames ist.

        Scan lastScan = getLastScan();
        // An override that does not call this method stops updating the stored hit and enemy
        // position. Default driving then keeps aiming at the old or default position, and
        // getLastestRoundaboutScanHit stays as it was. Here a located target is taken at once when
        // nothing is stored, otherwise only after the stored hit is older than 180 / 22 ≈ 8.18
        // frames ≈ 0.327 getTime() units. The 1d prevents 1 / 25 from becoming integer 0.
        if (lastScan != null && lastScan.isTargetLocated()
                && (this.latestSuccessfulScan == null || this.latestSuccessfulScan.timeOfScan < getTime() - 180
                        / this.scanAperture.getValueAsDegrees() * (1d / getFramesPerSecond()))) {
            this.latestSuccessfulScan = lastScan;
            lastKnownEnemyPosition = lastScan.estimatedTargetPosition();
        }

        // 20° steps under a 22° beam overlap by 2°, and one turn takes 18 frames.
        this.lastScanDir = this.lastScanDir.add(this.scanSection);
        setScanDirection(this.lastScanDir);
        setScanAperture(this.scanAperture);
    }

    /** Für Autopilot */
    private Angle drivingOffset = new Angle(45, "d");

    /**
     * Drives 45° beside the bearing to the last known enemy position, which is the default new
     * Vector() until the first hit. That position is private, so overrides cannot read it.
     */
    protected void doDriving() {
        Vector targetDistance = lastKnownEnemyPosition.sub(getPosition());
        setAutopilot(targetDistance.getAngle().add(this.drivingOffset), 1d);
    }

    /** Abstrakte Methode, die periodisch zum Schießen auffordert */
    protected abstract void doShooting();

    /** Liefert letzten Scan-Treffer, unabhängig von Gültigkeit */
    @Deprecated
    protected final Scan getLastestRoundaboutScanHit() {
        // Null until a target is located. It is never reset, so it can be arbitrarily old.
        return this.latestSuccessfulScan;
    }
}
