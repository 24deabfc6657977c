package belriria.simulation.simulationObjects;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import belriria.utils.Angle;
import belriria.utils.Scan;
import belriria.utils.Vector;

/**
 * Basis-JRobot für Sprint 1. Scannen und Fahren sind vorgegeben, Unterklassen implementieren nur
 * {@link #doShooting()}.
 */
public abstract class JRobot2014Sprint1 extends Pilot {
    private static final long serialVersionUID = 4485514585092103453L;

    /**
     * Diese Methode druckt bei SetUp die Konstanten, um zu explizieren, welche Gegebenheiten vorliegen.
     * 
     * @return String aller Konstanten, wird zusätzlich auf stdOut gedruckt
     */
    private static final String printConstants() {
        // Lists every static no-argument method declared in this class with its result, so each
        // constant getter below shows up without being registered anywhere. The order follows
        // getDeclaredMethods and is not fixed.
        final StringBuilder str = new StringBuilder();
        str.append("Konstanten für ");
        str.append(JRobot2014Sprint1.class.getSimpleName());
        str.append("\n");
        Method[] methods = JRobot2014Sprint1.class.getDeclaredMethods();
        for (Method method : methods) {
            // printConstants is itself static with no parameters. Without the name filter it would
            // invoke itself through reflection and recurse until the stack overflows.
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
                        // Restores the earlier accessibility flag even when invoke throws.
                        method.setAccessible(isAccessible);
                    }
                } catch (IllegalArgumentException e) {
                    str.append("IllegalArgument");
                } catch (IllegalAccessException e) {
                    str.append("IllegalAccess");
                } catch (InvocationTargetException e) {
                    // Reached when a getter itself throws. Only this marker is written, not the
                    // cause.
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
     * Runs once during class initialization, so the listing is printed when the class is first
     * used. Any exception other than the three caught above aborts initialization of this class.
     */
    static final String constants = printConstants();

    /*********************************************************************************************************/
    /********************************************* R E A D O N L Y *******************************************/
    /*********************************************************************************************************/
    /** Energie, die pro Frame generiert wird - ursprünglich: 0,012 Einheiten */
    protected static final double getEnergyProductionPerFrame() {
        // If engine and scanner both draw every frame, 0.00216 + 0.00384 = 0.006 is spent, leaving
        // 0.006 of these 0.012 units per frame.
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
        // One shot costs about 0.057 / 0.012 ≈ 4.75 frames of production.
        return 0.057;
    }

    /** Effektiver Durchmesser der Arena in LE */
    protected static final double getMaxArenaDiameter() {
        // The Pilot qualifier is required, because an unqualified call resolves to this method and
        // recurses without end.
        return Pilot.getMaxArenaDiameter();
    }

    /** Simulationsschritte pro Sekunde, ermöglicht Berechnungen von Geschwindigkeiten - ursprünglich: 25 Frames/Sek */
    protected static final int getFramesPerSecond() {
        return 25;
    }

    /** Geschwindigkeit von Bullets - ursprünglich: 90 LE/Sek */
    protected static final double getBulletSpeed() {
        // At 25 frames per second a bullet covers 90 / 25 = 3.6 LE per frame, less than half the 8
        // LE robot length.
        return 90;
    }

    /** Schadenswirkung beim Treffer im schwächsten Truppenteil (hier Heck) - ursprünglich: 0,04 Schadenspunkte */
    protected static final double getBulletDamageRear() {
        // Rear hits do 8 times and side hits 2 times the front damage of 0.005.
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

    /*********************************************************************************************************/
    /*********************************************** G E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Eigene Position */
    @Override
    protected final Vector getPosition() {
        return super.getPosition();
    }

    /** Liefert Geschwindigkeit */
    @Override
    protected final Vector getVelocity() {
        return super.getVelocity();
    }

    /*********************************************************************************************************/
    /*********************************************** S E T T E R *********************************************/
    /*********************************************************************************************************/
    /** Feuert ein Bullet in die angegebene Richtung */
    protected final void setLaunchProjectileCommand(Angle command) {
        // Ammunition is chosen before the launch command, so every shot issued here is BULLET_AP
        // whatever was selected earlier.
        super.setLauncherAmmunition(Pilot.LauncherAmmunition.BULLET_AP);
        super.setLaunchCommand(command);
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
        // Scanning runs first so that shooting and driving in the same frame already see a hit
        // taken over in this frame. The method is final, so subclasses cannot change this order.
        doScanning();
        doShooting();
        doDriving();
    }

    /**
     * Starts the sweep at the robot's own heading instead of the EAST default. A subclass that
     * overrides init without calling super.init() keeps EAST.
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
        // A located target is taken at once if nothing is stored yet. Otherwise it is taken only
        // if the stored hit is older than 180 / 22 ≈ 8.18 frames, which is 8.18 × (1 / 25) ≈ 0.327
        // in the time units of getTime(). The 1d keeps 1 / 25 from becoming integer 0.
        if (lastScan != null && lastScan.isTargetLocated()
                && (this.latestSuccessfulScan == null || this.latestSuccessfulScan.timeOfScan < getTime() - 180
                        / this.scanAperture.getValueAsDegrees() * (1d / getFramesPerSecond()))) {
            this.latestSuccessfulScan = lastScan;
            // Once set, the stored scan is only replaced and never cleared.
            lastKnownEnemyPosition = lastScan.estimatedTargetPosition();
        }

        // Each frame turns the 22° beam by 20°, so neighbouring sectors overlap by 2° and a full
        // turn takes 360 / 20 = 18 frames.
        this.lastScanDir = this.lastScanDir.add(this.scanSection);
        setScanDirection(this.lastScanDir);
        setScanAperture(this.scanAperture);
    }

    /** Für Autopilot */
    private Angle drivingOffset = new Angle(45, "d");

    /**
     * Heads 45° off the bearing to the last known enemy position rather than straight at it.
     * Before the first hit that position is the default new Vector().
     */
    final void doDriving() {
        Vector targetDistance = lastKnownEnemyPosition.sub(getPosition());
        setAutopilot(targetDistance.getAngle().add(this.drivingOffset), 1d);
    }

    /** Abstrakte Methode, die periodisch zum Schießen auffordert */
    protected abstract void doShooting();

    /** Liefert letzten Scan-Treffer, unabhängig von Gültigkeit */
    protected final Scan getLastestRoundaboutScanHit() {
        // Null until the first located target. After that it can be arbitrarily old, since it is
        // never reset.
        return this.latestSuccessfulScan;
    }
}
