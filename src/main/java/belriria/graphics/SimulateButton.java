package belriria.graphics;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

import belriria.simulation.SimulationRun;

/**
 * Starts and stops the simulation; shows "Simulate" or "Stop". While simulating, the view follows
 * the newest state.
 */
public class SimulateButton extends JButton implements ActionListener
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Moves the view to the newest state while simulating.
	 */
	private final Timer followTimer = new Timer(50, this);

	/**
	 * A button with the given text that starts and stops the simulation.
	 */
	public SimulateButton(String text)
	{
		super(text);
		addActionListener(this);
	}

	/**
	 * A click starts or stops the simulation; the timer's ticks follow the newest state.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == followTimer)
			follow();
		else
		{
			if (SimulationRun.isSimulating())
				SimulationRun.stopSimulation();
			else
			{
				PlaybackController.stop();
				SimulationRun.startSimulation();
				followTimer.start();
			}
			repaint();
		}
	}

	/**
	 * Shows the newest state; ends once the simulation has stopped.
	 */
	private void follow()
	{
		if (GUI.gui == null)
			return;
		GUI.gui.timelineSlider.repaint();
		if (!SimulationRun.isSimulating())
		{
			followTimer.stop();
			repaint();
			return;
		}
		GUI.gui.setCurrentSimulationStateIndex(TimelineSlider.lastIndex());
	}

	/**
	 * The text follows whether the simulation runs.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		String text = SimulationRun.isSimulating() ? "Stop" : "Simulate";
		if (!text.equals(getText()))
			setText(text);
		super.paintComponent(g);
	}
}
