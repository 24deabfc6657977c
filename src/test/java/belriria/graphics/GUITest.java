package belriria.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import belriria.pilotlist.PilotManager;
import belriria.simulation.SimulationRun;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.ZombiePilot;

/**
 * Drives the window through its controls as a user does.
 */
public class GUITest
{
	private static final List<Throwable> errors = new Vector<Throwable>();
	private static JFrame frame;
	private static JList<?> list;
	private static Set<File> zipsBefore;

	/**
	 * What waitFor polls until it holds.
	 */
	private abstract static class Condition
	{
		abstract boolean holds();
	}

	@BeforeClass
	public static void open() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PilotManager.loadBots(new String[]{"target/test-classes"}, null);
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread t, Throwable e)
			{
				errors.add(e);
			}
		});
		edt(new Runnable()
		{
			public void run()
			{
				GUI.gui = new GUI();
			}
		});
		frame = (JFrame) SwingUtilities.getWindowAncestor(GUI.gui.arena);
		list = find(frame, JList.class, null);
	}

	@Before
	public void newRun() throws Exception
	{
		zipsBefore = zips();
		SimulationRun.stopSimulation();
		Thread.sleep(200); // lets Simulate's view-follow timer see the stop
		edt(new Runnable()
		{
			public void run()
			{
				PlaybackController.stop();
				SimulationRun.simulationRun = new SimulationRun();
				GUI.gui.setCurrentSimulationStateIndex(0);
			}
		});
	}

	@After
	public void removeZips()
	{
		for (File f : newZips())
			f.delete();
	}

	@After
	public void noErrors()
	{
		Throwable[] seen = errors.toArray(new Throwable[0]);
		errors.clear();
		if (seen.length > 0)
			throw new AssertionError(seen[0]);
	}

	@AfterClass
	public static void close() throws Exception
	{
		SimulationRun.stopSimulation();
		if (frame != null)
			edt(new Runnable()
			{
				public void run()
				{
					PlaybackController.stop();
					frame.dispose();
					GUI.gui = null;
				}
			});
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** The list names every bot, marks the cheater, and a click adds or removes a panzer at the shown state. */
	@Test
	public void botListTogglesPanzers() throws Exception
	{
		List<String> names = cells();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Cheater (cheater)", "Duck", "Walker", "Sprint1Bot")));
		record(10);
		showState(5);
		clickBot("Duck");
		assertEquals(6, SimulationRun.simulationRun.getStateCount());
		assertEquals("[Duck]", names(SimulationRun.simulationRun, 5));
		assertTrue(cells().contains("Duck *"));
		clickBot("Duck *");
		assertEquals("[]", names(SimulationRun.simulationRun, 5));
		assertEquals(names, cells());
	}

	/** Simulate records new states until it is clicked again. */
	@Test
	public void simulateRecordsUntilStopped() throws Exception
	{
		clickBot("Duck");
		clickBot("Sprint1Bot");
		JButton simulate = button("Simulate");
		click(simulate);
		waitFor(new Condition()
		{
			boolean holds()
			{
				return SimulationRun.simulationRun.getStateCount() > 50 && GUI.gui.getCurrentSimulationStateIndex() > 0;
			}
		});
		waitForText(simulate, "Stop");
		click(simulate);
		waitForText(simulate, "Simulate");
		int count = SimulationRun.simulationRun.getStateCount();
		Thread.sleep(300);
		assertEquals(count, SimulationRun.simulationRun.getStateCount());
	}

	/** Play shows state after state from the first and stops at the last one, back on "Play". */
	@Test
	public void playStopsAtLastState() throws Exception
	{
		record(60);
		JButton play = button("Play");
		click(play);
		assertEquals("Pause", play.getText());
		waitForText(play, "Play");
		assertEquals(60, GUI.gui.getCurrentSimulationStateIndex());
	}

	/** The slider shows the chosen state; Crop ends the recording there and simulating goes on from it. */
	@Test
	public void sliderAndCrop() throws Exception
	{
		clickBot("Sprint2Bot");
		record(40);
		showState(17);
		assertEquals(17, GUI.gui.getCurrentSimulationStateIndex());
		click(button("Crop"));
		assertEquals(18, SimulationRun.simulationRun.getStateCount());
		assertEquals(17, GUI.gui.getCurrentSimulationStateIndex());
		record(1);
		assertEquals(19, SimulationRun.simulationRun.getStateCount());
		assertEquals(18 * 0.04, SimulationRun.simulationRun.getSimulationState(18).timestamp, 1e-9);
	}

	/**
	 * Save replay! writes a zip with stand-in pilots; Load state/replay... makes it the shown run and
	 * reads no object of a class that a recording does not hold.
	 */
	@Test
	public void saveReplayAndLoad() throws Exception
	{
		clickBot("Duck");
		clickBot("Walker");
		record(20);
		click(button("Save replay!"));
		Set<File> saved = newZips();
		assertEquals(1, saved.size());
		File zip = saved.iterator().next();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		SimulationRun read;
		try
		{
			in.getNextEntry();
			read = (SimulationRun) new ObjectInputStream(in).readObject();
		}
		finally
		{
			in.close();
		}
		assertEquals(21, read.getStateCount());
		assertEquals("[stand-in Duck, stand-in Walker]", names(read, 20));
		File strange = File.createTempFile("stranger", ".zip");
		strange.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(strange));
		try
		{
			out.putNextEntry(new ZipEntry("stranger"));
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(new other.Stranger());
			oos.flush();
		}
		finally
		{
			out.close();
		}
		load(strange);
		loadShown(zip);
		assertFalse("a class that no recording holds was read", other.Stranger.read);
		assertEquals(21, SimulationRun.simulationRun.getStateCount());
		assertEquals("[stand-in Duck, stand-in Walker]", names(SimulationRun.simulationRun, 20));
	}

	/** Save state! writes the bots as they are, with their JDK objects, and Load state/replay... reads them back. */
	@Test
	public void saveStateAndLoad() throws Exception
	{
		clickBot("PointKeeper");
		record(10);
		click(button("Save state!"));
		Set<File> saved = newZips();
		assertEquals(1, saved.size());
		loadShown(saved.iterator().next());
		assertEquals(11, SimulationRun.simulationRun.getStateCount());
		assertEquals("[PointKeeper]", names(SimulationRun.simulationRun, 10));
	}

	/** DebugLines shows the bots' debug items in the arena and hides them again; About opens its dialog. */
	@Test
	public void debugLinesAndAbout() throws Exception
	{
		clickBot("ProjectileBot2013");
		record(3);
		showState(3);
		assertNotNull(SimulationRun.simulationRun.getSimulationState(3).getPanzers().get(0).getDebugText());
		JCheckBox box = find(frame, JCheckBox.class, "DebugLines");
		byte[] plain = drawnAfter(null);
		byte[] shown = drawnAfter(box);
		byte[] hidden = drawnAfter(box);
		assertFalse(Arrays.equals(plain, shown));
		assertArrayEquals(plain, hidden);
		clickLater(button("About"));
		final Window about = SwingUtilities.getWindowAncestor(waitForShown(JEditorPane.class));
		assertEquals("About BelriRia...", ((JDialog) about).getTitle());
		edt(new Runnable()
		{
			public void run()
			{
				about.dispose();
			}
		});
	}

	/** Opens the zip through Load state/replay... as a user does. */
	private static void load(final File zip) throws Exception
	{
		clickLater(button("Load state/replay..."));
		final JFileChooser chooser = waitForShown(JFileChooser.class);
		edt(new Runnable()
		{
			public void run()
			{
				chooser.setSelectedFile(zip);
				chooser.approveSelection();
			}
		});
	}

	/** Opens the zip through Load state/replay... and waits until its run is the shown one. */
	private static void loadShown(File zip) throws Exception
	{
		final SimulationRun old = SimulationRun.simulationRun;
		load(zip);
		waitFor(new Condition()
		{
			boolean holds()
			{
				return SimulationRun.simulationRun != old;
			}
		});
	}

	/** The arena's pixels of the first drawing after clicking the button, or after a repaint if it is null. */
	private static byte[] drawnAfter(final AbstractButton button) throws Exception
	{
		final List<byte[]> drawn = new Vector<byte[]>();
		final GLEventListener reader = new GLEventListener()
		{
			public void display(GLAutoDrawable d)
			{
				ByteBuffer pixels = ByteBuffer.allocateDirect(d.getSurfaceWidth() * d.getSurfaceHeight() * 4);
				d.getGL().glReadPixels(0, 0, d.getSurfaceWidth(), d.getSurfaceHeight(), GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
				byte[] bytes = new byte[pixels.capacity()];
				pixels.get(bytes);
				drawn.add(bytes);
			}

			public void init(GLAutoDrawable d) {}
			public void dispose(GLAutoDrawable d) {}
			public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {}
		};
		edt(new Runnable()
		{
			public void run()
			{
				GUI.gui.arena.addGLEventListener(reader);
				if (button == null)
					GUI.gui.arena.repaint();
				else
					button.doClick();
			}
		});
		waitFor(new Condition()
		{
			boolean holds()
			{
				return !drawn.isEmpty();
			}
		});
		edt(new Runnable()
		{
			public void run()
			{
				GUI.gui.arena.removeGLEventListener(reader);
			}
		});
		return drawn.get(0);
	}

	private static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static void click(final AbstractButton button) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/** Clicks the button without waiting, for a button that opens a modal dialog. */
	private static void clickLater(final AbstractButton button)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	private static void showState(final int index) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				GUI.gui.timelineSlider.setValue(index);
			}
		});
	}

	private static void waitFor(Condition condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static void waitForText(final AbstractButton button, final String text) throws InterruptedException
	{
		waitFor(new Condition()
		{
			boolean holds()
			{
				return button.getText().equals(text);
			}
		});
	}

	/** The first component of the type below c, with the given text unless that is null. */
	private static <T extends Component> T find(Component c, Class<T> type, String text)
	{
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static JButton button(String text)
	{
		return find(frame, JButton.class, text);
	}

	/** The row's text as the renderer shows it, with " *" if bold (in the fight). */
	private static List<String> cells() throws Exception
	{
		final List<String> cells = new ArrayList<String>();
		edt(new Runnable()
		{
			@SuppressWarnings({"unchecked", "rawtypes"})
			public void run()
			{
				for (int i = 0; i < list.getModel().getSize(); i++)
				{
					JLabel c = (JLabel) ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
					cells.add(c.getText() + (c.getFont().isBold() ? " *" : ""));
				}
			}
		});
		return cells;
	}

	private static void clickBot(String name) throws Exception
	{
		int row = cells().indexOf(name);
		assertTrue(name + " not listed", row >= 0);
		final Rectangle r = list.getCellBounds(row, row);
		edt(new Runnable()
		{
			public void run()
			{
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
						(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	private static void record(int states)
	{
		synchronized (SimulationRun.simulationRun)
		{
			for (int i = 0; i < states; i++)
				SimulationRun.simulationRun.simulateNextState();
		}
	}

	private static String names(SimulationRun run, int state)
	{
		List<String> names = new ArrayList<String>();
		for (Panzer panzer : run.getSimulationState(state).getPanzers())
			names.add((panzer.getPilot() instanceof ZombiePilot ? "stand-in " : "") + panzer.getPilot().getName());
		Collections.sort(names);
		return names.toString();
	}

	private static Set<File> zips()
	{
		return new HashSet<File>(Arrays.asList(new File(".").listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.endsWith(".zip");
			}
		})));
	}

	/** The zip files in the working folder that were not there when the test began. */
	private static Set<File> newZips()
	{
		Set<File> zips = zips();
		zips.removeAll(zipsBefore);
		return zips;
	}

	/** Waits for a showing dialog that holds a component of the type, and returns that component. */
	private static <T extends Component> T waitForShown(final Class<T> type) throws InterruptedException
	{
		waitFor(new Condition()
		{
			boolean holds()
			{
				return shown(type) != null;
			}
		});
		return shown(type);
	}

	/** A component of the type in a showing dialog. */
	private static <T extends Component> T shown(Class<T> type)
	{
		for (Window w : Window.getWindows())
		{
			T found = w.isShowing() && w instanceof JDialog ? find(w, type, null) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
