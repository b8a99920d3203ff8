package evsazo.temporal.cooccurrences;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Task "Coocurrence Graph": opens the spatial viewer of co-occurrence graphs; it keeps no slots of
 * its own (the graph files are chosen in the viewer).
 */
public class CooccurrenceTask extends AbstractTask {
	private static final Logger s_log = Logger.getLogger("im.tasks.temp.spatial");

	public CooccurrenceTask(TaskManager manager) {
		super(manager);
		registerSlots();
	}

	public CooccurrenceTask(TaskManager manager, Element e) {
		super(manager, e, s_log);
		registerSlots();
		initSlotsFromXml(e, s_log);
	}

	protected void registerSlots() {}

	/**
	 * Opens the viewer and finishes; it does not wait for the window to close.
	 */
	public void run() {
		try {
			helperBeginRun(s_log);
		} catch (Exception ex) {
			return;
		}

		SpatialGraphViewer frm = new SpatialGraphViewer();
		frm.setVisible(true);

		helperFinishRun(s_log);
	}
}
