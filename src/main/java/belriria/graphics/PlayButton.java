package belriria.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Toggles the playback of the recording; shows "Play" or "Pause".
 */
public class PlayButton extends JButton implements ActionListener
{
	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A button with the given text that starts and pauses the playback.
	 */
	public PlayButton(String text)
	{
		super(text);
		addActionListener(this);
	}

	/**
	 * Starts or pauses the playback.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (PlaybackController.isPlaying())
			PlaybackController.stop();
		else
			PlaybackController.start();
	}
}
