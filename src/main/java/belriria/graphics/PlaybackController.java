package belriria.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import belriria.simulation.simulationObjects.Constants;

/**
 * Plays the recording back: while playing, a timer shows the next state at the simulation's frame
 * rate and stops at the last recorded state.
 */
public class PlaybackController
{
	/**
	 * The shown state's index; GUI reports every change.
	 */
	private static volatile int index = 0;

	private static final Timer timer = new Timer((int) Math.round(Constants.FRAME_TIME * 1000.0), new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			step();
		}
	});

	/**
	 * Takes note of the shown state's index.
	 */
	public static void setIndex(int newIndex)
	{
		index = newIndex;
	}

	/**
	 * Starts playing; from the first state if the last one is shown.
	 */
	public static void start()
	{
		if (GUI.gui == null)
			return;
		if (index >= TimelineSlider.lastIndex())
			GUI.gui.setCurrentSimulationStateIndex(0);
		timer.start();
		GUI.gui.buttonPlayPause.setText("Pause");
	}

	/**
	 * Stops playing.
	 */
	public static void stop()
	{
		timer.stop();
		if (GUI.gui != null)
			GUI.gui.buttonPlayPause.setText("Play");
	}

	/**
	 * @return whether the recording is playing
	 */
	public static boolean isPlaying()
	{
		return timer.isRunning();
	}

	/**
	 * Shows the next state; stops at the last one.
	 */
	private static void step()
	{
		if (index < TimelineSlider.lastIndex())
			GUI.gui.setCurrentSimulationStateIndex(index + 1);
		if (index >= TimelineSlider.lastIndex())
			stop();
	}
}
