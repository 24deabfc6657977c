package belriria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The helpers bots use to aim.
 */
public class HelpersTest
{
	/** Polar vectors follow Angle's convention: east is x, south is y. */
	@Test
	public void vectorsFollowTheAngleConvention()
	{
		Vector south = new Vector(Angle.SOUTH, 2.0);
		assertEquals(0.0, south.x, 1e-12);
		assertEquals(2.0, south.y, 1e-12);
		assertEquals(90.0, new Vector(2.0, Angle.SOUTH).getAngle().getValueAsDegrees(), 1e-9);
		assertEquals(5.0, new Vector(3, 0).distanceTo(new Vector(0, 4)), 1e-12);
	}

	/** The predictors extrapolate scans, traces and proximity readings linearly. */
	@Test
	public void predictorsExtrapolate()
	{
		Scan first = LinearPredictor.constructScan(new Vector(0, 0), 1.0);
		Scan second = LinearPredictor.constructScan(new Vector(2, 4), 2.0);
		assertTrue(second.isTargetLocated());
		Vector predicted = LinearPredictor.predict(first, second, 3.0);
		assertEquals(4.0, predicted.x, 1e-12);
		assertEquals(8.0, predicted.y, 1e-12);
		predicted = LinearPredictor.predict(new SonarTrace(1.0, new Vector(1, 1), 0.5), new SonarTrace(1.5,
				new Vector(2, 1), 0.5), 2.5);
		assertEquals(4.0, predicted.x, 1e-12);
		predicted = new ProximityScan(new Vector(1, 1), new Vector(0, -2), 4.0).predict(5.0);
		assertEquals(-1.0, predicted.y, 1e-12);
	}
}
