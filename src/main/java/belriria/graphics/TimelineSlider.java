package belriria.graphics;

import java.awt.Graphics;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

import belriria.simulation.SimulationRun;

/**
 * The position in the recording; its maximum follows the index of the last recorded state.
 */
public class TimelineSlider extends JSlider
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A slider from min to max at value.
	 */
	public TimelineSlider(int min, int max, int value)
	{
		super(min, max, value);
	}

	/**
	 * Sets the value and, in the same change, the maximum to the last recorded index.
	 */
	@Override
	public void setValue(int n)
	{
		BoundedRangeModel model = getModel();
		int max = Math.max(model.getMinimum(), lastIndex());
		int value = Math.max(model.getMinimum(), Math.min(n, max));
		model.setRangeProperties(value, model.getExtent(), model.getMinimum(), max, model.getValueIsAdjusting());
	}

	/**
	 * Brings the maximum up to date before painting.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		int max = Math.max(getMinimum(), lastIndex());
		if (getMaximum() != max)
			setMaximum(max);
		super.paintComponent(g);
	}

	/**
	 * @return the index of the last recorded state
	 */
	static int lastIndex()
	{
		return SimulationRun.simulationRun.getStateCount() - 1;
	}
}
