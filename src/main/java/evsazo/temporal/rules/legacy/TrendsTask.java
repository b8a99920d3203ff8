/*
 * Runs the trends rule viewer as a managed task. run() calls the manager's begin step, opens a
 * TrendsViewerFrame, then calls the finish step. If the begin step throws, no window opens and the
 * finish step is skipped.
 */
package evsazo.temporal.rules.legacy;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.utils.I18n;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class TrendsTask extends AbstractTask {
	private static final Logger s_log = Logger.getLogger("im.tasks.temp.ruleview");

	private static final I18n s_i18n = new I18n(ResRoot.class);

	public TrendsTask(TaskManager manager) {
		super(manager);
		registerSlots();
	}

	public TrendsTask(TaskManager manager, Element e) {
		super(manager, e, s_log);
		registerSlots();
		// Slots are registered before their values are read from the XML element.
		initSlotsFromXml(e, s_log);
	}

	// ===================================================

	protected void registerSlots() {}

	// ===================================================

	public void run() {
		try {
			helperBeginRun(s_log);
		} catch (Exception ex) {
			return;
		}

		TrendsViewerFrame frm = new TrendsViewerFrame();
		frm.setVisible(true);

		helperFinishRun(s_log);
	}
}
