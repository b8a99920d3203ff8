/*
 * Picks one SFile from a Vector on its "files" input by the position in its "index" slot,
 * publishes it on the "file" output and logs its absolute path. FileSelecterTask creates these
 * tasks, connects its "out" to their "files" slot and sets each index to the accessor's list
 * position.
 */
package evsazo.common;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.rmi.Remote;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Selects one of the given SFiles from the input slot.
 */
public class FileSelectionTask extends AbstractTask implements Remote {
	private final static Logger s_log = Logger.getLogger("im.tasks.common");
	private final static I18n s_i18n = new I18n(ResRoot.class);

	private ConnectionSlot m_slotInSFileVector = null;
	private IntegerSlot m_slotInIndex = null;
	private OutputSlot<SFile> m_slotOutSFile = null;

	public FileSelectionTask(TaskManager mgr) {
		super(mgr);
		registerSlots();
	}

	/** xml-constructor */
	public FileSelectionTask(TaskManager mgr, Element node) {
		super(mgr, node, s_log);
		registerSlots();

		initSlotsFromXml(node, s_log);
	}

	@Override
	protected void registerSlots() {
		registerInputSlot(m_slotInSFileVector = new ConnectionSlot(this, "files", s_i18n, Vector.class));
		// The index slot's range is 0 to Integer.MAX_VALUE, and run checks only the upper end
		// against the vector size.
		registerInputSlot(m_slotInIndex = new IntegerSlot(this, "index", s_i18n, "0", 0, Integer.MAX_VALUE, s_log));

		registerOutputSlot(m_slotOutSFile = new OutputSlot<SFile>(this, "file", s_i18n));
	}

	@SuppressWarnings("unchecked")
	public void run() {
		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		Object o = m_slotInSFileVector.getValueForced(s_log);
		if (o == null) {
			helperError("no object at input slot", s_log);
			return;
		}

		if (!(o instanceof Vector)) {
			helperError("object is not a Vector but a " + o.getClass().getName(), s_log);
			return;
		}

		Vector<SFile> v = null;
		try {
			// The cast is unchecked, so the element types are not verified at this point.
			v = (Vector<SFile>) o;
		} catch (ClassCastException e) {
			helperError(e, s_log);
			return;
		}

		// get index
		int nIndex = m_slotInIndex.getValue(s_log);
		// Example: with 3 SFiles, index 3 is rejected with "index exceeds number of SFiles (3)".
		// An empty vector rejects every index, because size - 1 is -1.
		if (nIndex > v.size() - 1) {
			helperError("index exceeds number of SFiles (" + v.size() + ")", s_log);
			return;
		}

		m_slotOutSFile.setValue(v.get(nIndex));
		s_log.info(v.get(nIndex).getAbsolutePath());
		helperFinishRun(s_log);
	}

	@Override
	public Class<?> getPainterClass() {
		return FileSelectionTaskNodePainter.class;
	}

}
