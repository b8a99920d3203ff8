/*
 * Opens the external "bcview" viewer on the file from the "bc" input slot. run fetches that slot's
 * value, builds the command line, starts the program without waiting and marks the task finished.
 * Once it has started, the viewer runs on its own, so abort never stops it.
 */
package evsazo.bayes;

import de.noon.NUtils;

import evsazo.bayes.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.OSDependentStuff;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
  * has input: bayes classifier
  * knows how to run binary directly.
  */
public class BcviewTask extends AbstractTask {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_BAYES);
	private static final I18n s_i18n = new I18n(ResRoot.class);

	private ConnectionSlot m_slotInBayesianClassifier = null;

	public BcviewTask(TaskManager tmanager) {
		super(tmanager);
		registerSlots();
	}

	public BcviewTask(TaskManager tmanager, Element elem) {
		super(tmanager, elem, s_log);
		registerSlots();
		initSlotsFromXml(elem, s_log);
	}

	/**
	 * Returns false because the started viewer process is not tracked, so there is nothing here to
	 * stop.
	 */
	public boolean abort() {
		/*
		 * this will not abort the viewer, but it's a program
		 * that is not under control of this task.
		 */
		return false;
	}

	protected void registerSlots() {
		m_image = NUtils.createImage(ResRoot.class, "task-bayesview-large.gif");

		// The slot is kept in a field so that run can read its value later.
		registerInputSlot(m_slotInBayesianClassifier = new ConnectionSlot(this, "bc", s_i18n, File.class));

	}

	public void run() {
		try {
			// If the run cannot begin, the method returns at once, so no viewer is started.
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		// The slot is declared with File.class, but its value is cast to SFile, because
		// getAbsolutePath of that type supplies the viewer's argument.
		SFile f = (SFile)m_slotInBayesianClassifier.getValueForced(s_log);
		if (null == f) {
			helperError("could not get value from input slot: " + m_slotInBayesianClassifier.getName(), s_log);
			return;
		}

		// Builds the argument list: the program name first, then the classifier file path.
		Vector<String> params = new Vector<String>();
		params.add("bcview");
		params.add(f.getAbsolutePath());

		try {
			// Does not wait, so the task finishes while the viewer is still open.
			OSDependentStuff.execCommandDontWait(params, s_log);
		} catch (Exception e) {
			helperError("could not start viewer classifier: " + e.getMessage(), s_log);
			return;
		}
		helperFinishRun(s_log);
	}

	/**
	 * Builds a new icon from the bundled image on each call.
	 */
	public static Icon getSmallIcon() {
		return new ImageIcon(NUtils.createImage(ResRoot.class, "task-bayesview-small.gif"));
	}
}
