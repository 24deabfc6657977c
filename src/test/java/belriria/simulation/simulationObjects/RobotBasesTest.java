package belriria.simulation.simulationObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * The robot bases' sensors and commands, the weapons and the rules of the engine, in fights of
 * test bots.
 */
public class RobotBasesTest
{
	private final SimulationRun run = new SimulationRun();

	/**
	 * Puts a panzer of the named bot at the given place in the last state.
	 */
	private Panzer place(String bot, double x, double y, double degrees) throws Exception
	{
		SimulationState state = last();
		state.createNewPanzer(Class.forName(bot).asSubclass(Pilot.class));
		Panzer panzer = state.getPanzers().get(state.getPanzers().size() - 1);
		panzer.pos = new Vector(x, y);
		panzer.orientation = new Angle(degrees, "d");
		return panzer;
	}

	private SimulationState last()
	{
		return run.getSimulationState(run.getStateCount() - 1);
	}

	private SimulationState simulate(int frames)
	{
		for (int i = 0; i < frames; i++)
			run.simulateNextState();
		return last();
	}

	/** Each base's weapon reaches a sitting duck and damages or destroys it. */
	@Test
	public void eachBasesWeaponDamagesAnEnemy() throws Exception
	{
		for (String bot : new String[] { "Sprint1Bot", "Sprint2Bot", "Sprint3Bot", "ProjectileBot2013",
				"ProjectileBot2012_FH", "RocketBot", "GrenadeBot2014", "GrenadeBot2014_en", "SonarBot", "CannonBot",
				"PassauBot" })
		{
			SimulationRun fight = new SimulationRun();
			SimulationState state = fight.getSimulationState(0);
			state.createNewPanzer(Class.forName(bot).asSubclass(Pilot.class));
			state.createNewPanzer(Class.forName("Duck").asSubclass(Pilot.class));
			state.getPanzers().get(0).pos = new Vector(-30, 0);
			state.getPanzers().get(0).orientation = Angle.EAST;
			state.getPanzers().get(1).pos = new Vector(30, 0);
			for (int i = 0; i < 300; i++)
				fight.simulateNextState();
			Panzer duck = fight.getSimulationState(fight.getStateCount() - 1).getPanzerByID(2);
			assertTrue(bot, duck == null || duck.getHealth() < 1.0);
		}
	}

	/** A rocket fired beside the target hits only because its pilot steers it, paying for that. */
	@Test
	public void rocketIsSteeredToItsTarget() throws Exception
	{
		Panzer shooter = place("RocketBot", -30, 0, 0);
		Panzer duck = place("Duck", 30, 0, 0);
		SimulationState state = simulate(2);
		assertEquals(1, state.getLaunchables().size());
		double energyBefore = state.getPanzerByID(shooter.getID()).getEnergy();
		state = simulate(1);
		assertEquals(energyBefore + Constants.ENERGY_PRODUCTION - Constants.ENERGY_SCANNER
				- Constants.ENERGY_ROCKET_REDIRECTION, state.getPanzerByID(shooter.getID()).getEnergy(), 1e-9);
		state = simulate(50);
		assertTrue(state.getPanzerByID(duck.getID()).getHealth() < 1.0);
	}

	/** Projectile bases hand their debug line and text to the panzer. */
	@Test
	public void debugItemsReachThePanzer() throws Exception
	{
		Panzer shooter = place("ProjectileBot2013", -30, 0, 0);
		place("Duck", 30, 0, 0);
		Panzer panzer = simulate(3).getPanzerByID(shooter.getID());
		assertEquals("target", panzer.getDebugText());
		assertEquals(30.0, panzer.getDebugLines().get(0)[1].x, 1e-9);
	}

	/** The double cannon fires two shells, the dropper lays two traps (three for Passau) behind. */
	@Test
	public void cannonAndDroppersLayTheirCount() throws Exception
	{
		Panzer cannon = place("CannonBot", -30, 0, 0);
		Panzer passau = place("PassauBot", 30, 60, 180);
		SimulationState state = simulate(1);
		int cannonTraps = 0, passauTraps = 0;
		for (int i = 0; i < state.getMines().size(); i++)
			if (state.getMines().get(i).getOwnerID() == cannon.getID())
				cannonTraps++;
			else if (state.getMines().get(i).getOwnerID() == passau.getID())
				passauTraps++;
		assertEquals(2, cannonTraps);
		assertEquals(3, passauTraps);
		assertTrue(state.getMines().get(0).getPos().distanceTo(state.getPanzerByID(cannon.getID()).getPos()) > 4);
		int shells = 0;
		for (int i = 0; i < 25 && shells == 0; i++)
			for (Launchable launchable : simulate(1).getLaunchables())
				if (launchable.getOwnerID() == cannon.getID() && launchable instanceof Projectile)
					shells++;
		assertEquals(2, shells);
	}

	/** A mini missile that hits nothing detonates at the point it was fired at. */
	@Test
	public void miniMissileDetonatesAtItsTarget() throws Exception
	{
		place("PassauBot", -30, 0, 0);
		place("Duck", 30, 0, 0);
		while (last().getLaunchables().isEmpty() && last().timestamp < 5)
			simulate(1);
		last().removePilots(Class.forName("Duck").asSubclass(Pilot.class));
		SimulationState state = last();
		while (!state.getLaunchables().isEmpty() && state.timestamp < 10)
			state = simulate(1);
		Explosion explosion = state.getExplosions().get(state.timestamp);
		assertTrue(explosion.pos.distanceTo(new Vector(30, 0)) < 4);
	}

	/** An armed tank trap holds a panzer driving into it and stops a launchable. */
	@Test
	public void tankTrapHoldsPanzerAndStopsLaunchable() throws Exception
	{
		Panzer walker = place("Walker", 0, 0, 0);
		Panzer duck = place("Duck", 60, 0, 0);
		last().getMines().add(new TankTrap(new Vector(6, 0), 99, null));
		last().getMines().add(new TankTrap(new Vector(30, 0), 99, null));
		last().getLaunchables().add(new Bullet(0.0, new Vector(20, 0), Angle.EAST, 99));
		// Once held, the trap lets go at random within 5 s.
		assertEquals(0.0, simulate(2).getPanzerByID(walker.getID()).getPos().x, 1e-9);
		SimulationState state = simulate(20);
		assertTrue(state.getLaunchables().isEmpty());
		assertEquals(1.0, state.getPanzerByID(duck.getID()).getHealth(), 0.0);
	}

	/** A thrown grenade lays a mine, which goes off under the enemy and damages it. */
	@Test
	public void grenadeLaysMineThatGoesOff() throws Exception
	{
		place("GrenadeBot2014", -30, 0, 0);
		Panzer duck = place("Duck", 30, 0, 0);
		boolean thrown = false, laid = false;
		SimulationState state = last();
		while (state.getExplosions().isEmpty() && state.timestamp < 5)
		{
			state = simulate(1);
			for (Launchable launchable : state.getLaunchables())
				thrown |= launchable instanceof Minethrower;
			laid |= !state.getMines().isEmpty() && state.getMines().get(0) instanceof Mine;
		}
		assertTrue(thrown && laid);
		assertEquals(Mine.EXPLOSION_SIZE, state.getExplosions().get(state.timestamp).size);
		assertEquals(1.0 - Mine.DETONATION_MAX_DAMAGE, state.getPanzerByID(duck.getID()).getHealth(), 1e-9);
	}

	/** A hit deals front, side or rear damage by the side it strikes; at no health the panzer is gone. */
	@Test
	public void hitSideChoosesDamageAndZeroHealthDestroys() throws Exception
	{
		Panzer front = place("Duck", 0, 0, 0);
		Panzer rear = place("Duck", 0, 40, 180);
		Panzer side = place("Duck", 0, 80, 90);
		Panzer weak = place("Duck", 0, -40, 0);
		weak.health = 0.001;
		for (int y = -40; y <= 80; y += 40)
			last().getLaunchables().add(new Bullet(0.0, new Vector(20, y), Angle.WEST, 99));
		SimulationState state = simulate(10);
		assertEquals(1.0 - Bullet.DAMAGE_FRONT, state.getPanzerByID(front.getID()).getHealth(), 1e-9);
		assertEquals(1.0 - Bullet.DAMAGE_REAR, state.getPanzerByID(rear.getID()).getHealth(), 1e-9);
		assertEquals(1.0 - Bullet.DAMAGE_SIDE, state.getPanzerByID(side.getID()).getHealth(), 1e-9);
		assertNull(state.getPanzerByID(weak.getID()));
	}

	/** A launch that can't be paid is not carried out; it is once the energy has grown. */
	@Test
	public void unpaidCommandIsNotCarriedOut() throws Exception
	{
		Panzer thrower = place("GrenadeBot2014", -30, 0, 0);
		place("Duck", 30, 0, 0);
		thrower.energy = 0.2;
		assertTrue(simulate(5).getLaunchables().isEmpty());
		assertFalse(simulate(40).getLaunchables().isEmpty());
	}

	/** The scanner costs by its aperture; the sonar's deviation shrinks with the energy given. */
	@Test
	public void scannerAndSonarCostEnergy() throws Exception
	{
		Panzer scanner = place("GrenadeBot2014", 0, 0, 0);
		Panzer sonar = place("SonarBot", -50, 0, 0);
		scanner.energy = 0.5;
		sonar.energy = 0.3;
		SimulationState state = simulate(2);
		assertEquals(0.5 + 2 * Constants.ENERGY_PRODUCTION - Constants.ENERGY_SCANNER, state.getPanzerByID(
				scanner.getID()).getEnergy(), 1e-9);
		Panzer sonarPanzer = state.getPanzerByID(sonar.getID());
		assertEquals(0.3 + 2 * Constants.ENERGY_PRODUCTION - 0.15, sonarPanzer.getEnergy(), 1e-9);
		assertEquals(Constants.ENERGY_SONAR_STD_DEV / 0.15, sonarPanzer.lastSonarTrace.standardDeviation, 1e-9);
		assertTrue(sonarPanzer.lastSonarTrace.location.distanceTo(new Vector(0, 0)) < 10);
	}

	/** A launchable near makes the proximity scan report it; the bot's booster then drives it faster. */
	@Test
	public void proximityScanAndBooster() throws Exception
	{
		Panzer panzer = place("GrenadeBot2014_en", 0, 0, 0);
		last().getLaunchables().add(new Bullet(0.0, new Vector(30, 0), Angle.NORTH, 99));
		Panzer next = simulate(2).getPanzerByID(panzer.getID());
		assertNotNull(next.proximityLaunchable);
		assertEquals(Constants.PANZER_MAX_SPEED_FORWARD_BOOSTING, next.velocity.getLength(), 1e-9);
	}

	/** Panzers stay inside the arena and don't drive through each other. */
	@Test
	public void arenaEdgeAndPanzersStopPanzers() throws Exception
	{
		Panzer edge = place("Walker2007", 140, 0, 0);
		Panzer left = place("Walker2008", -20, 0, 0);
		Panzer right = place("Duck", 0, 0, 180);
		SimulationState state = simulate(40);
		assertTrue(state.getPanzerByID(edge.getID()).getPos().getLength() <= Constants.ARENA_RADIUS);
		assertTrue(state.getPanzerByID(left.getID()).getPos().distanceTo(state.getPanzerByID(right.getID())
				.getPos()) >= Constants.ROBOT_LENGTH - 1e-9);
	}
}
