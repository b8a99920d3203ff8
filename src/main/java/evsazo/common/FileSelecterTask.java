/*
 * Passes a Vector from its "files" input unchanged to its "out" output and manages a group of
 * FileSelectionTask accessors that read that Vector. The "count" slot drives the group: setting
 * its expression calls adjustAccessorTasks, which asks the task manager to create accessors, wire
 * "out" to each accessor's "files" slot and set each accessor's index to its list position.
 * Accessor names are kept in m_lstAccessorNames, written to and read back from the <accessors> XML
 * element, and read by FileSelecterTaskNodePainter to lay the accessors out.
 */
package evsazo.common;

import de.noon.gui.NoonUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.InvalidExpressionException;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.utils.I18n;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.Remote;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import nu.xom.Element;
import nu.xom.Elements;

import org.apache.log4j.Logger;

/**
 * Has no computational function, just provides a number of connections to accessor tasks (FileSelectionTask)
 */
@SuppressWarnings({ "unchecked" })
public class FileSelecterTask extends AbstractTask implements Remote {
	private final static Logger s_log = Logger.getLogger("im.tasks.common");
	// True only while the XML constructor restores its slots; during that time adjustAccessorTasks
	// returns at once.
	private boolean m_bBeingInited = false;
	private final static I18n s_i18n = new I18n(ResRoot.class);

	private CallbackIntegerSlot m_slotInNumberOfAccessors = null;
	private ConnectionSlot m_slotInSFileVector = null;
	private OutputSlot<Vector> m_slotOutSFileVector = null;

	private List<String> m_lstAccessorNames = new Vector<String>();
	private int m_nGroupId = 0;

	public FileSelecterTask(TaskManager mgr) {
		super(mgr);

		if (s_log.isTraceEnabled())
			s_log.trace("(" + mgr + ")");

		m_nGroupId = NoonUtils.nextId();

		registerSlots();
	}

	/** xml-constructor */
	public FileSelecterTask(TaskManager mgr, Element node) {
		super(mgr, node, s_log);

		if (s_log.isTraceEnabled())
			s_log.trace("(" + mgr + ", " + node + ")");

		registerSlots();

		// The flag brackets initSlotsFromXml so that restoring the count and the saved accessor
		// names creates no accessor tasks.
		m_bBeingInited = true;
		initSlotsFromXml(node, s_log);
		m_bBeingInited = false;

		m_nGroupId = NoonUtils.nextId();
	}

	@Override
	protected void registerSlots() {
		if (s_log.isTraceEnabled())
			s_log.trace("()");

		registerInputSlot(m_slotInNumberOfAccessors = new CallbackIntegerSlot(this, "count", s_i18n, "0", 0,
				Integer.MAX_VALUE, s_log));
		registerInputSlot(m_slotInSFileVector = new ConnectionSlot(this, "files", s_i18n, Vector.class));

		registerOutputSlot(m_slotOutSFileVector = new OutputSlot<Vector>(this, "out", s_i18n));
	}

	public void run() {
		if (s_log.isTraceEnabled())
			s_log.trace("()");

		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		// A missing or non-Vector input ends the run through helperError; otherwise the same
		// Vector object is set on the output.
		Object o = m_slotInSFileVector.getValueForced(s_log);
		if (o == null) {
			helperError("input slot is null", s_log);
			return;
		}

		if (!(o instanceof Vector)) {
			helperError("input value is not a Vector but a " + o.getClass().getName(), s_log);
			return;
		}

		@SuppressWarnings("rawtypes")
		Vector v = (Vector) o;
		m_slotOutSFileVector.setValue(v);

		helperFinishRun(s_log);
	}

	@Override
	public Class<?> getPainterClass() {
		return FileSelecterTaskNodePainter.class;
	}

	@Override
	public void extendPopupMenu(JPopupMenu popup) {
		popup.add(new AbstractAction("New accessor") {
			public void actionPerformed(ActionEvent event) {
				// Raising the count through setExpression triggers adjustAccessorTasks via
				// CallbackIntegerSlot. For example, a count of 2 becomes "3", and one accessor is
				// created with index 2.
				int i = m_slotInNumberOfAccessors.getValue(s_log);
				try {
					m_slotInNumberOfAccessors.setExpression(Integer.toString(i + 1), s_log);
				} catch (InvalidExpressionException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Element getXml() {
		Element node = super.getXml(), child;

		Element elmAccessorNames = new Element("accessors");

		// Each name becomes one <accessor> child in list order, and initSlotsFromXml reads them
		// back in that same order.
		for (String strAccName : m_lstAccessorNames) {
			child = new Element("accessor");
			child.appendChild(strAccName);
			elmAccessorNames.appendChild(child);
		}

		node.appendChild(elmAccessorNames);

		return node;
	}

	@Override
	protected void initSlotsFromXml(Element node, Logger log) {
		super.initSlotsFromXml(node, log);
		Element elmAccessors = node.getFirstChildElement("accessors"), elmAccessor;

		// Without an <accessors> element the name list stays empty and only a warning is logged.
		if (elmAccessors == null) {
			s_log.warn("no <accessors> tag found");
			return;
		}

		Elements elmAccessorList = elmAccessors.getChildElements("accessor");
		for (int i = 0; i < elmAccessorList.size(); i++) {
			elmAccessor = elmAccessorList.get(i);
			m_lstAccessorNames.add(elmAccessor.getValue());
		}
	}

	// Only grows the group: when the list holds fewer names than the count, the missing accessors
	// are created one at a time. After the two early returns, the state-change notice is issued in
	// every case. For example, two names and a count of 4 run the loop twice, placing each new
	// task 0,30 below the last accessor and setting indices 2 and 3.
	public void adjustAccessorTasks() {
		if (m_bBeingInited) // while loading we don't want anything to happen
			return;

		if (m_slotInNumberOfAccessors == null)
			return;

		int nAccessors = m_slotInNumberOfAccessors.getValue(s_log);

		int nAccessorsBefore;

		// increase accessors
		if (m_lstAccessorNames.size() < nAccessors) {
			nAccessorsBefore = m_lstAccessorNames.size();

			for (int i = 1; i <= nAccessors - nAccessorsBefore; i++) {
				LocationHint locHint = new LocationHint(LocationHint.Type.RELATIVE_TO_TASK);

				// The first accessor is placed 50,20 from this task, the same parent offset
				// FileSelecterTaskNodePainter uses.
				if (m_lstAccessorNames.size() == 0) {
					locHint.setRelativeTaskName(this.getName());
					locHint.setPoint(new Point(50, 20));
				} else {
					locHint.setRelativeTaskName(m_mgrOwner.getTask(m_lstAccessorNames.get(m_lstAccessorNames.size() - 1)).getName());
					locHint.setPoint(new Point(0, 30));
				}

				AbstractTask acc = m_mgrOwner.issueCreateTask(locHint, "FileSelectionTask");
				// If creation fails the name is not added, so the next iteration again anchors to
				// the last existing accessor.
				if (acc != null) {
					m_lstAccessorNames.add(acc.getName());
					m_mgrOwner.issueInsertConnection(getName() + ".out", acc.getName(), "files");

					try {
						acc.getInputSlot("index").setExpression(Integer.toString(m_lstAccessorNames.size() - 1), s_log);
					} catch (Exception e) {
					}
				}
			}
		}

		m_mgrOwner.issueStateChanged(m_strName);
	}

	public List<String> getAccessorNames() {
		// Returns the live list rather than a copy; the painter reads it directly.
		return m_lstAccessorNames;
	}

	class CallbackIntegerSlot extends IntegerSlot {
		public CallbackIntegerSlot(AbstractTask owner, String strName, I18n i18n, String strDefault, int nMin, int nMax,
				Logger log) {
			super(owner, strName, i18n, strDefault, nMin, nMax, log);
		}

		public CallbackIntegerSlot(AbstractTask owner, String strName, String strDefault, int iMin, int iMax) {
			super(owner, strName, strDefault, iMin, iMax);
		}

		@Override
		public void setExpression(String sExpression, Logger log) throws InvalidExpressionException {
			// The new value is stored first, so adjustAccessorTasks, which runs right after, reads
			// the updated count.
			super.setExpression(sExpression, log);
			((FileSelecterTask) m_taskOwner).adjustAccessorTasks();
		}
	}

	/** informs the master that an accessor wants to be deleted */
	public void aboutToDeleteTask(AbstractTask task) {
		// Drops the deleted accessor's name and lowers the count by one directly, then calls
		// adjustAccessorTasks. When list and count matched before the deletion, that call creates
		// nothing and only issues a state change.
		if (m_lstAccessorNames.contains(task.getName())) {
			m_lstAccessorNames.remove(task.getName());
			int i = m_slotInNumberOfAccessors.getValue(s_log);
			m_slotInNumberOfAccessors.setValueDirect(new Integer(i - 1));
			adjustAccessorTasks();
		}
	}
}
