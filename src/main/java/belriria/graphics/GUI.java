/*
 * Builds the main window of the tank simulation viewer and routes its user input. Buttons and a
 * timeline slider sit at the top, a list of loaded pilot classes on the left and an OpenGL arena
 * in the centre. Every change of the shown time step goes through setCurrentSimulationStateIndex,
 * which moves the slider, repaints the arena and list and informs PlaybackController. Clicks in
 * the list add or remove a tank, then cut the recording at the current step. Simulation work holds
 * the lock of the shared SimulationRun.simulationRun, which loading replaces with a run read from
 * a zip file.
 */
package belriria.graphics;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.media.opengl.awt.GLCanvas;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import belriria.pilotlist.LoadedBotClass;
import belriria.pilotlist.PilotListCellRenderer;
import belriria.pilotlist.PilotListModel;
import belriria.pilotlist.PilotManager;
import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;

public class GUI implements ActionListener, ChangeListener, MouseListener
{
	/**
	 * Singleton-Referenz auf die Instanz dieses Objektes.
	 */
	public static GUI gui = null;
	
	/**
	 * Das Demo-Fenster
	 */
	private JFrame mainFrame;

	/**
	 * Buttons und Slider steuern Wiedergabe, Simulation
	 * und die Position in der Aufzeichnung.
	 */
	public PlayButton buttonPlayPause;
	public SimulateButton buttonSimulate;
	private JButton buttonCrop;
	
	public JSlider timelineSlider;

	/**
	 * Das Spielfeld
	 */
	public GLCanvas arena;

   /**
	 * Eine Liste mit buttons zum An- / Ausschalten der Bots steht links.
    *
	 * Um mehr Bots darstellen zu können, ist die Bottliste innerhalb eines
	 * ScrollPane.
	 */
	private JList botList;
	
   /**
	 * Checkbox, um die debugLinien ein- bzw. ausblenden zu können.
	 */
	JCheckBox checkBoxDebugLines;

	/**
	 * Save and Load:
	 */	
	private JButton buttonSaveFully;
	private JButton buttonSaveLossy;
	private JButton buttonLoad;
   private JButton buttonAbout;

	/**
	 * Index in der aktuellen Liste der säumtlichen SimulationStates.
	 * Dabei gibt es  eine globale Liste.
	 */
	private int currentSimulationStateIndex=0;
	
	/**
	 * Der Konstruktor des GUI baut die gesamte Hauptoberfläche auf.
	 */
	public GUI()
	{
		// Building holds the run's lock, so the state count read for the slider and the state
		// shown at index 0 come from the same unchanged run.
		synchronized (SimulationRun.simulationRun)
		{
			mainFrame = new JFrame("BelriRia");
			mainFrame.getContentPane().setLayout(new BorderLayout(10, 0));
			mainFrame.setMinimumSize(new Dimension(800, 600));
			mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	
			buttonPlayPause = new PlayButton("Play");
			buttonPlayPause.setToolTipText("Toggle between PLAY and PAUSE mode.");
	
			buttonSimulate = new SimulateButton("Simulate");
			buttonSimulate
					.setToolTipText("Starts (/ continues) or stops the simulation of the current bot fight.");
			
			buttonCrop = new JButton("Crop");
			buttonCrop.setToolTipText("Crops the simulation recording at the current position.");
	
			checkBoxDebugLines = new JCheckBox("DebugLines", false);
			checkBoxDebugLines.setToolTipText("Controls the display of the debuglines of all bots.");
	
			buttonSaveFully = new JButton("Save state!");
			buttonSaveLossy = new JButton("Save replay!");
			buttonLoad = new JButton("Load state/replay...");
         buttonAbout = new JButton("About");
			// am sinnvollsten zum KnöpfePackat:
			// mit FlowLayout(align, hgap, vgap) geht es am besten:
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
			buttonPanel.add(buttonSimulate);
			buttonPanel.add(buttonPlayPause);
			buttonPanel.add(buttonCrop);
			buttonPanel.add(checkBoxDebugLines);
			buttonPanel.add(buttonSaveFully);
			buttonPanel.add(buttonSaveLossy);
			buttonPanel.add(buttonLoad);
         buttonPanel.add(buttonAbout);
			// die ActionListener hinzufügen:

			buttonCrop.addActionListener(this);

			checkBoxDebugLines.addActionListener(this);

			buttonSaveFully.addActionListener(this);
			buttonSaveLossy.addActionListener(this);
			buttonLoad.addActionListener(this);
			
			buttonAbout.addActionListener(this);
	
			// The slider spans every stored state, from 0 to count minus one; with a single state
			// both ends are 0. It must exist before setCurrentSimulationStateIndex(0) below, which
			// sets its value.
			timelineSlider = new TimelineSlider(0, SimulationRun.simulationRun.getStateCount() - 1, 0);			
			timelineSlider.setBorder(new EmptyBorder(0, 10, 10, 10));
			timelineSlider.addChangeListener(this);
	
			Box controlArea = Box.createVerticalBox();
			controlArea.add(buttonPanel);
			controlArea.add(timelineSlider);
	
			mainFrame.getContentPane().add(controlArea, BorderLayout.NORTH);
	
			botList = new JList( new PilotListModel() );
			botList.setCellRenderer( new PilotListCellRenderer() );
	
			JScrollPane botListScrollPane = new JScrollPane(botList);
			mainFrame.getContentPane().add(botListScrollPane, BorderLayout.WEST);
	
			botList.addMouseListener(this);
	
			arena = new GLCanvas();
			new ArenaController(arena);
			mainFrame.getContentPane().add(arena, BorderLayout.CENTER);
	
			// Runs the full update once, so slider, arena, pilot list and playback all start at
			// the first state before the frame becomes visible.
			setCurrentSimulationStateIndex(0);
	
			mainFrame.setVisible(true);
		}
	}

	/**
	 * Setzt eine neue SimulationState, wechselt also unter anderem den zeitindex. Sowie: Bot-, Geschoss-, Arena-
	 * darstellung zu aktualisieren.
	 * 
	 * @param newIndex
	 *           Der neue SimulationStateIndex
	 */
	public void setCurrentSimulationStateIndex(int newIndex)
	{
		synchronized (SimulationRun.simulationRun)
		{
			// The field is set before the slider because setValue fires stateChanged, which then
			// finds the index unchanged and does not call back in here.
			this.currentSimulationStateIndex = newIndex;

			// me: slider neu setzen:
			timelineSlider.setValue( currentSimulationStateIndex );
	
			arena.repaint();
	
			// update the bot list:
			SimulationState currentSimulationState = SimulationRun.simulationRun.getSimulationState(currentSimulationStateIndex);
			// Refreshes the pilot entries from this state's tanks; mouseReleased later checks each
			// entry's visibleInstance to choose between adding and removing.
			PilotManager.updateVisibleInstances(currentSimulationState.getPanzers());			
         botList.repaint();
	
			PlaybackController.setIndex(currentSimulationStateIndex);
		}
	}
	

	/**
	 * Drückt den PlayPausebutton quasi -- aus anderen Klassen und
	 * ohne eine Referenz auf diesen wissen zu müssen.
	 */
	public void clickPlayPauseButton()
	{
		buttonPlayPause.doClick();
	}


	/**
	 * Gibt currentSimulationStateIndex zurück.
	 * 
	 * @return  currentSimulationStateIndex
	 */
	
	public int getCurrentSimulationStateIndex()
	{
		return currentSimulationStateIndex;
	}

	/**
	 * WIR sind auch gleichzeitig der ActionListener,
	 * für alle dem Benutzer anbietbaren Buttons.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == buttonCrop)
		{
			// Cuts the recording at the shown step; slider and simulate button are repainted so
			// they reflect the changed run.
			SimulationRun.simulationRun.cropAfter(currentSimulationStateIndex);
			timelineSlider.repaint();
			buttonSimulate.repaint();
		}
		else if (e.getSource() == checkBoxDebugLines)
			arena.repaint();
		else if (e.getSource() == buttonSaveFully)
		{
			File zipFile = null;
			try
         {
				synchronized (SimulationRun.simulationRun)
				{
					// The name is a timestamp with dots as time separators, since colons are not
					// allowed in file names on some systems, followed by each first-state tank's
					// pilot name after a space.
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
					String fileName = sdf.format(cal.getTime());
					
					for(Panzer panzer:SimulationRun.simulationRun.getSimulationState(0).getPanzers())
						fileName+=" "+panzer.getPilot().getName();
					
					FileOutputStream fos = new FileOutputStream(fileName+".zip");
					// zipFile is set only after the stream has opened, so if opening fails the
					// catch block has no file to delete.
					zipFile = new File(fileName+".zip");
					try
					{
						ZipOutputStream zos = new ZipOutputStream(fos);
						zos.setLevel ( 9 );
						// The single entry carries the file name without .zip; loading reads just
						// the first entry, whatever its name.
						ZipEntry ze = new ZipEntry(fileName);
						zos.putNextEntry(ze);
						ObjectOutputStream oos = new ObjectOutputStream ( zos );
						oos.writeObject(SimulationRun.simulationRun);
						oos.flush();
						zos.flush();
						zos.closeEntry();
						zos.close();
					}
					finally
					{
						// Closing zos also closes fos; the finally block closes fos again so the
						// file is released even when writing throws.
						fos.close();
					}
				}
         }
         catch ( Exception ex )
         {
				ex.printStackTrace();
				// After any failure the partly written archive is deleted and the error is shown
				// to the user.
				if (zipFile != null)
					zipFile.delete();
				JOptionPane.showMessageDialog(mainFrame, "Saving failed: " + ex, "Save state!", JOptionPane.ERROR_MESSAGE);
         }
		}
		else if (e.getSource() == buttonSaveLossy)
		{
			File zipFile = null;
			try
         {
				synchronized (SimulationRun.simulationRun)
				{
					Calendar cal = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
					// Replays start with Replay and use the pilots' class names rather than their
					// names.
					String fileName = "Replay "+sdf.format(cal.getTime());
					
					for(Panzer panzer:SimulationRun.simulationRun.getSimulationState(0).getPanzers())
						fileName+=" "+panzer.getPilot().getClass().getSimpleName();
					
					FileOutputStream fos = new FileOutputStream(fileName+".zip");
					zipFile = new File(fileName+".zip");
					try
					{
						ZipOutputStream zos = new ZipOutputStream(fos);
						zos.setLevel ( 9 );
						ZipEntry ze = new ZipEntry(fileName);
						zos.putNextEntry(ze);
						ObjectOutputStream oos = new ObjectOutputStream ( zos );
						// The object written comes from anonymizedClone, not the live run, so a
						// replay archive differs in content from a full save.
						SimulationRun zombieRun = SimulationRun.simulationRun.anonymizedClone();
						oos.writeObject(zombieRun);
						oos.flush();
						zos.flush();
						zos.closeEntry();
						zos.close();
					}
					finally
					{
						fos.close();
					}
				}
				}
         catch ( Exception ex )
         {
				ex.printStackTrace();
				if (zipFile != null)
					zipFile.delete();
				JOptionPane.showMessageDialog(mainFrame, "Saving failed: " + ex, "Save replay!", JOptionPane.ERROR_MESSAGE);
         }
		}
		else if (e.getSource() == buttonLoad)
		{
			//Create a file chooser
			final JFileChooser fc = new JFileChooser();	
			// The dialog opens in the working directory, where both save actions write their
			// archives through relative file names.
			fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
			int returnVal = fc.showOpenDialog(mainFrame);
			
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				try
	         {
					File file = fc.getSelectedFile();
					FileInputStream fis = new FileInputStream(file);
					ZipInputStream zis = new ZipInputStream(fis);
					try
					{
						// Only the first entry is read; afterwards the stream is positioned at
						// that entry's data.
						zis.getNextEntry();
						
						ObjectInputStream ois = new ObjectInputStream ( zis )
						{
							/**
							 * Nur die Klassen einer Aufzeichnung werden gelesen: die eigenen, die der Bots
							 * (Default-Package) und die des JDK (java.*).
							 */
							protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
							{
								String name = desc.getName().replaceAll("^\\[+L?|;$", "");
								String pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
								// Accepted are the default package and names starting with
								// belriria. or java.; any other class ends the read with
								// InvalidClassException before that class is resolved.
								if (!(pkg.equals("") || name.startsWith("belriria.") || name.startsWith("java.")))
									throw new InvalidClassException(desc.getName(), "not part of a recording");
								return super.resolveClass(desc);
							}
						};
						SimulationRun sr = (SimulationRun)ois.readObject();
						
						synchronized (SimulationRun.simulationRun)
						{
							// The shared reference is replaced while the old run's lock is held;
							// setCurrentSimulationStateIndex then locks the new run and shows its
							// first state.
							SimulationRun.simulationRun = sr;
							setCurrentSimulationStateIndex(0);
						}
					}
					finally
					{
						zis.close();
					}
	         }
	         catch ( Exception e1 )
	         {
		         // Load failures, including a rejected class, are only printed; if the failure
		         // comes before the swap, the old run stays shown.
		         e1.printStackTrace();
	         }
			}		
		} else if ( e.getSource() == buttonAbout )
      {
			try
         {
				// The about text is HTML so the link can be clicked; the pane copies the frame's
				// background and font to blend into the dialog.
				JEditorPane pane = new JEditorPane("text/html",
						"<html>Java programming contest<br>(c) 2005-2014<br>Please also visit <a href=\"www.tank-contest.example\">www.tank-contest.example</a></html>");
				pane.setEditable(false);
				pane.setBackground(mainFrame.getBackground());
				pane.setFont(mainFrame.getFont());
				pane.addHyperlinkListener(new HyperlinkListener()
				{
					public void hyperlinkUpdate(HyperlinkEvent evt)
					{
						// Only activation opens the link, while hover events are ignored; the href
						// text is passed to the system browser when the platform supports
						// browsing, otherwise nothing happens.
						if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
						{
							JEditorPane pane = (JEditorPane) evt.getSource();
							Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
							if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
								try
								{
					            desktop.browse(new URI(evt.getDescription()));
                           }
								catch (Exception e)
								{
					            e.printStackTrace();
                           }
						}
					}
				});
				JOptionPane.showMessageDialog(mainFrame, pane, "About BelriRia...",
						JOptionPane.INFORMATION_MESSAGE);
         }
         catch ( HeadlessException e1 )
         {
	         e1.printStackTrace();
         }
		}
	}

	/**
	 * Wir sind der ChangeListener des Sliders.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// The guard matters because setCurrentSimulationStateIndex moves the slider itself;
		// without it every programmatic move would run the whole update a second time.
		int newIndex = ((TimelineSlider) e.getSource()).getValue();
		if (currentSimulationStateIndex != newIndex)
			setCurrentSimulationStateIndex(newIndex);
	}

	/**
	 * Entfernt einen Roboters
	 * 
	 * @param pilot
	 *           Die Pilotenklasse, deren Panzer entfernt werden
	 */
	private void removeBot(Class<? extends Pilot> pilot)
	{
		synchronized (SimulationRun.simulationRun)
		{
			// Tanks of this pilot class are removed from the shown state only, and the recording
			// is then cut at this step so the run continues from the edited state.
			SimulationState currentSimulationState = SimulationRun.simulationRun.getSimulationState(this.currentSimulationStateIndex);
			currentSimulationState.removePilots(pilot);
			PilotManager.updateVisibleInstances(currentSimulationState.getPanzers());
		}

		// Cropping happens after the list update, so the slider repaint shows the shortened run.
		SimulationRun.simulationRun.cropAfter(currentSimulationStateIndex);
		timelineSlider.repaint();
      botList.repaint();
		arena.repaint();
	}

	/**
	 * Fügt einen Roboter dem Simulationsgeschehen hinzu.
	 * 
	 * @param pilot
	 *           Die Pilotenklasse des neuen Panzers
	 */
	private void addBot(Class<? extends Pilot> pilot)
	{
		synchronized (SimulationRun.simulationRun)
		{
			// The new tank is placed in the shown state, not in the first one, so adding during
			// playback starts the bot at the current step.
			SimulationState currentSimulationState = SimulationRun.simulationRun.getSimulationState(this.currentSimulationStateIndex);
			try
         {
	         currentSimulationState.createNewPanzer(pilot);
         }
         catch ( InstantiationException e )
         {
	         e.printStackTrace();
	         return; // kein Panzer hinzugefügt, die Aufzeichnung bleibt
         }
         catch ( IllegalAccessException e )
         {
	         e.printStackTrace();
	         return; // kein Panzer hinzugefügt, die Aufzeichnung bleibt
         }
			PilotManager.updateVisibleInstances(currentSimulationState.getPanzers());
		}
		
		// As in removeBot, the recording is cut at the edited step; this is skipped when creating
		// the tank failed.
		SimulationRun.simulationRun.cropAfter(currentSimulationStateIndex);
		timelineSlider.repaint();
      botList.repaint();
		arena.repaint();
	}

	/**
	 * Zum hinzufügen und entfernen von bots hören wir zu.
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		
	}

	public void mouseReleased(MouseEvent e)
	{
		// Only left-button releases toggle bots; other buttons are ignored.
		if ( e.getButton() != MouseEvent.BUTTON1 )
			return;
			
		// The pilot map stays locked while its values are copied and indexed, so the copy and the
		// row lookups use one snapshot.
		synchronized( PilotManager.pilots )
		{
			Object[] lbcs = PilotManager.pilots.values().toArray();
			for ( int index = 0; index < botList.getModel().getSize(); index++ ) 
			{
				// Each row's bounds are tested against the click point; the row index is also the
				// index into the copied map values, so the list model must list pilots in the
				// map's iteration order.
				if (botList.getCellBounds(index, index).contains(e.getPoint()))
		      {
				  LoadedBotClass lbc = (LoadedBotClass) lbcs[index];
				  // A class with no visible tank in the shown state gets one; otherwise its tanks
				  // are removed.
				  if ( lbc.visibleInstance == null ) 
				 	 addBot( lbc.pilotClass ); // Bot hinzufuegen
				  else
					 removeBot( lbc.pilotClass ); // Bot entfernen
				}
			}
		}
	}

}
