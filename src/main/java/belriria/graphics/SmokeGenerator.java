package belriria.graphics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import belriria.utils.Vector;

/**
 * Emits smoke into one shared store that the ArenaController draws at the time of the shown state.
 * The store keeps emissions, not particles: an emission made again (a cloned launchable, a
 * re-simulated frame) is kept once. The particles of an emission are
 * derived from it deterministically when drawing: particle k is born at k / particlesPerSecond
 * on the segment from..to, scattered by spread, drifts with velocity and fades out within
 * particleLifeTime.
 */
public class SmokeGenerator implements Serializable
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * One call of generateSmoke. Two emissions are equal when all but their positions are: a
	 * launchable's clone() runs its constructor again, which repeats the launch smoke with the same
	 * times at the launchable's current position, and only the first one, at the muzzle, is kept.
	 */
	private static class Emission
	{
		final double fromX, fromY, toX, toY, startTime, endTime, velocityX, velocityY, particlesPerSecond,
				spread, particleLifeTime;

		Emission(SmokeGenerator generator, Vector from, Vector to, double startTime, double endTime,
				Vector velocity)
		{
			fromX = from.x;
			fromY = from.y;
			toX = to.x;
			toY = to.y;
			this.startTime = startTime;
			this.endTime = endTime;
			velocityX = velocity.x;
			velocityY = velocity.y;
			particlesPerSecond = generator.particlesPerSecond;
			spread = generator.spread;
			particleLifeTime = generator.particleLifeTime;
		}

		@Override
		public boolean equals(Object other)
		{
			return other instanceof Emission && key().equals(((Emission) other).key());
		}

		@Override
		public int hashCode()
		{
			return key().hashCode();
		}

		private List<Double> key()
		{
			return Arrays.asList(startTime, endTime, velocityX, velocityY, particlesPerSecond, spread,
					particleLifeTime);
		}
	}

	/**
	 * The shared store: the emissions by their start time. Every access synchronizes on it.
	 */
	private static final TreeMap<Double, Set<Emission>> emissions = new TreeMap<Double, Set<Emission>>();

	/**
	 * The longest time from the start of an emission to the end of its last particle.
	 */
	private static double maxSpan = 0.0;

	private final double particlesPerSecond;
	private final double spread;
	private final double particleLifeTime;

	/**
	 * @param particlesPerSecond
	 *           particles born per second of an emission
	 * @param spread
	 *           how far particles scatter around the emission's segment
	 * @param particleLifeTime
	 *           seconds a particle is visible
	 */
	public SmokeGenerator(double particlesPerSecond, double spread, double particleLifeTime)
	{
		this.particlesPerSecond = particlesPerSecond;
		this.spread = spread;
		this.particleLifeTime = particleLifeTime;
	}

	/**
	 * Emits smoke along the segment from..to, born between startTime and endTime, drifting with
	 * velocity.
	 */
	public void generateSmoke(Vector from, Vector to, double startTime, double endTime, Vector velocity)
	{
		// Without a window nobody draws smoke (tournament mode): keep nothing.
		if (GUI.gui == null || particlesPerSecond <= 0.0 || endTime <= startTime)
			return;
		Emission emission = new Emission(this, from, to, startTime, endTime, velocity);
		synchronized (emissions)
		{
			Set<Emission> set = emissions.get(startTime);
			if (set == null)
			{
				set = new HashSet<Emission>();
				emissions.put(startTime, set);
			}
			set.add(emission);
			maxSpan = Math.max(maxSpan, endTime - startTime + particleLifeTime);
		}
	}

	/**
	 * The smoke particles visible at the given time.
	 * 
	 * @return each particle as {x, y, part of its life time gone (0 to 1)}
	 */
	static List<double[]> getParticles(double time)
	{
		List<Emission> current = new ArrayList<Emission>();
		synchronized (emissions)
		{
			for (Set<Emission> set : emissions.subMap(time - maxSpan, true, time, true).values())
				current.addAll(set);
		}
		List<double[]> particles = new ArrayList<double[]>();
		for (Emission e : current)
		{
			long first = (long) Math.ceil(e.startTime * e.particlesPerSecond);
			long end = (long) Math.ceil(e.endTime * e.particlesPerSecond);
			for (long k = first; k < end; k++)
			{
				double birth = k / e.particlesPerSecond;
				double age = time - birth;
				if (age < 0.0 || age >= e.particleLifeTime)
					continue;
				double along = (birth - e.startTime) / (e.endTime - e.startTime);
				// The same scatter for the same particle in every frame.
				Random random = new Random(e.hashCode() * 31L + k);
				double angle = random.nextDouble() * 2.0 * Math.PI;
				double distance = random.nextDouble() * e.spread;
				double x = e.fromX + (e.toX - e.fromX) * along + Math.cos(angle) * distance + e.velocityX * age;
				double y = e.fromY + (e.toY - e.fromY) * along + Math.sin(angle) * distance + e.velocityY * age;
				particles.add(new double[] { x, y, age / e.particleLifeTime });
			}
		}
		return particles;
	}
}
