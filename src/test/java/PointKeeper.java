import java.awt.Point;
import java.text.DecimalFormat;

import belriria.simulation.simulationObjects.JRobot2013;

/**
 * Test bot: keeps its position in a java.awt.Point and shows it through a java.text format.
 */
public class PointKeeper extends JRobot2013
{
	private Point last = new Point();
	private DecimalFormat format = new DecimalFormat("0.0");

	@Override
	protected void actions()
	{
		last.setLocation(getPosition().x, getPosition().y);
		setDebugText(format.format(last.getX()));
	}
}
