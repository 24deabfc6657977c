package belriria.pilotlist;

import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Pilot;

/**
 * One accepted bot class and its cheater flag, stored in PilotManager.pilots under its class name.
 */
public class LoadedBotClass
{
	public Class<? extends Pilot> pilotClass;
	public boolean isCheater;
	/**
	 * visibleInstance only references a Pilot instance of a currently simulated panzer, if any available, otherwise it's null 
	 */
	public AbstractPilot visibleInstance;

	/**
	 * @return
	 * bot name for the UI
	 */
	public String getBotNameForUI()
	{
		return pilotClass.getSimpleName() + (isCheater? " (cheater)" : "");
	}
}
