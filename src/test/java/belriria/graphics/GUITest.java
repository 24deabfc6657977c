package belriria.graphics;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.media.opengl.*;
import javax.swing.*;

import org.junit.*;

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

	@BeforeClass
	public static void open() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PilotManager.loadBots(new String[]{"target/test-classes"}, null);
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		SwingUtilities.invokeAndWait(() -> GUI.gui = new GUI());
		frame = (JFrame) SwingUtilities.getWindowAncestor(GUI.gui.arena);
		list = find(frame, JList.class, c -> true);
	}

	@Before
	public void newRun() throws Exception
	{
		SimulationRun.stopSimulation();
		Thread.sleep(200); // lets Simulate's view-follow timer see the stop
		edt(() -> { PlaybackController.stop(); SimulationRun.simulationRun = new SimulationRun(); GUI.gui.setCurrentSimulationStateIndex(0); });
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
			edt(() -> { PlaybackController.stop(); frame.dispose(); GUI.gui = null; });
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** The list names every bot, marks the cheater, and a click adds or removes a panzer at the shown state. */
	@Test
	public void botListTogglesPanzers() throws Exception
	{
		List<String> names = cells();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Cheater (cheater)", "Duck", "Walker", "Sprint1Bot")));
		record(10);
		edt(() -> GUI.gui.timelineSlider.setValue(5));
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
		edt(simulate::doClick);
		waitFor(() -> SimulationRun.simulationRun.getStateCount() > 50 && GUI.gui.getCurrentSimulationStateIndex() > 0);
		waitFor(() -> simulate.getText().equals("Stop"));
		edt(simulate::doClick);
		waitFor(() -> simulate.getText().equals("Simulate"));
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
		edt(play::doClick);
		assertEquals("Pause", play.getText());
		waitFor(() -> play.getText().equals("Play"));
		assertEquals(60, GUI.gui.getCurrentSimulationStateIndex());
	}

	/** The slider shows the chosen state; Crop ends the recording there and simulating goes on from it. */
	@Test
	public void sliderAndCrop() throws Exception
	{
		clickBot("Sprint2Bot");
		record(40);
		edt(() -> GUI.gui.timelineSlider.setValue(17));
		assertEquals(17, GUI.gui.getCurrentSimulationStateIndex());
		edt(button("Crop")::doClick);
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
		Set<File> before = replays();
		try
		{
			edt(button("Save replay!")::doClick);
			Set<File> saved = replays();
			saved.removeAll(before);
			assertEquals(1, saved.size());
			File zip = saved.iterator().next();
			SimulationRun read;
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
			{
				in.getNextEntry();
				read = (SimulationRun) new ObjectInputStream(in).readObject();
			}
			assertEquals(21, read.getStateCount());
			assertEquals("[stand-in Duck, stand-in Walker]", names(read, 20));
			SimulationRun old = SimulationRun.simulationRun;
			File strange = File.createTempFile("stranger", ".zip");
			strange.deleteOnExit();
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(strange)))
			{
				out.putNextEntry(new ZipEntry("stranger"));
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(new other.Stranger());
				oos.flush();
			}
			load(strange);
			load(zip);
			waitFor(() -> SimulationRun.simulationRun != old);
			assertFalse("a class that no recording holds was read", other.Stranger.read);
			assertEquals(21, SimulationRun.simulationRun.getStateCount());
			assertEquals("[stand-in Duck, stand-in Walker]", names(SimulationRun.simulationRun, 20));
		}
		finally
		{
			Set<File> made = replays();
			made.removeAll(before);
			for (File f : made)
				f.delete();
		}
	}

	/** DebugLines shows the bots' debug items in the arena and hides them again; About opens its dialog. */
	@Test
	public void debugLinesAndAbout() throws Exception
	{
		clickBot("ProjectileBot2013");
		record(3);
		edt(() -> GUI.gui.timelineSlider.setValue(3));
		assertNotNull(SimulationRun.simulationRun.getSimulationState(3).getPanzers().get(0).getDebugText());
		JCheckBox box = find(frame, JCheckBox.class, c -> c.getText().equals("DebugLines"));
		byte[] plain = drawnAfter(GUI.gui.arena::repaint);
		byte[] shown = drawnAfter(box::doClick);
		byte[] hidden = drawnAfter(box::doClick);
		assertFalse(Arrays.equals(plain, shown));
		assertArrayEquals(plain, hidden);
		SwingUtilities.invokeLater(button("About")::doClick);
		Predicate<JDialog> about = d -> "About BelriRia...".equals(d.getTitle());
		waitFor(() -> shown(JDialog.class, about) != null);
		edt(() -> shown(JDialog.class, about).dispose());
	}

	/** Opens the zip through Load state/replay... as a user does. */
	private static void load(File zip) throws Exception
	{
		SwingUtilities.invokeLater(button("Load state/replay...")::doClick);
		waitFor(() -> shown(JFileChooser.class, c -> true) != null);
		edt(() -> { JFileChooser fc = shown(JFileChooser.class, c -> true); fc.setSelectedFile(zip); fc.approveSelection(); });
	}

	/** The arena's pixels of the first drawing after the action. */
	private static byte[] drawnAfter(Runnable action) throws Exception
	{
		List<byte[]> drawn = new Vector<byte[]>();
		GLEventListener reader = new GLEventListener()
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
		edt(() -> { GUI.gui.arena.addGLEventListener(reader); action.run(); });
		waitFor(() -> !drawn.isEmpty());
		edt(() -> GUI.gui.arena.removeGLEventListener(reader));
		return drawn.get(0);
	}

	private static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p)
	{
		if (type.isInstance(c) && p.test(type.cast(c)))
			return type.cast(c);
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0])
			if (find(child, type, p) != null)
				return find(child, type, p);
		return null;
	}

	private static JButton button(String text)
	{
		return find(frame, JButton.class, b -> b.getText().equals(text));
	}

	/** The row's text as the renderer shows it, with " *" if bold (in the fight). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<String> cells() throws Exception
	{
		List<String> cells = new ArrayList<String>();
		edt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				JLabel c = (JLabel) ((ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
				cells.add(c.getText() + (c.getFont().isBold() ? " *" : ""));
			}
		});
		return cells;
	}

	private static void clickBot(String name) throws Exception
	{
		int row = cells().indexOf(name);
		assertTrue(name + " not listed", row >= 0);
		Rectangle r = list.getCellBounds(row, row);
		edt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				(int) r.getCenterX(), (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1)));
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
		return run.getSimulationState(state).getPanzers().stream().map(Panzer::getPilot)
				.map(p -> (p instanceof ZombiePilot ? "stand-in " : "") + p.getName()).sorted().collect(Collectors.toList()).toString();
	}

	private static Set<File> replays()
	{
		return new HashSet<File>(Arrays.asList(new File(".").listFiles((d, n) -> n.startsWith("Replay ") && n.endsWith(".zip"))));
	}

	/** A component in a showing dialog. */
	private static <T extends Component> T shown(Class<T> type, Predicate<T> p)
	{
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && find(w, type, p) != null)
				return find(w, type, p);
		return null;
	}
}
