package evsazo.common;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.utils.I18n;

import java.rmi.Remote;

import javax.swing.JOptionPane;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * evsazo.common.VertexTask<br>
 * Just forwards everything from the input slot to the output slot.
 */
public class VertexTask
	extends AbstractTask
	implements Remote
{
	private static final Logger s_log = Logger.getLogger("im.tasks.common");
	/** I18n for this task */
	private static final I18n s_i18n = new I18n(ResRoot.class);

	/** input slot */
	private ConnectionSlot m_slotIn = null;
	
	/** output slot */
	private OutputSlot<Object> m_slotOut = null;

	public VertexTask(final TaskManager tm) {
		super(tm);
		registerSlots();
	}

	/**
	 * Slots are registered before initSlotsFromXml, so they exist when the element's slot settings
	 * are applied.
	 */
	public VertexTask(final TaskManager tm, final Element ele) {
		super(tm, ele, s_log);
		registerSlots();
		initSlotsFromXml(ele, s_log);
	}

	/**
	 * Register this task's slots.
	 */
	protected void registerSlots() {
		// The input accepts any Object type.
		registerInputSlot(m_slotIn = new ConnectionSlot(
			this,
			"in",
			s_i18n,
			Object.class));
		registerOutputSlot(m_slotOut = new OutputSlot<Object>(
			this,
			"out",
			s_i18n));
	}

	/**
	 * Just copy the input to the output.
	 */
	public void run() {
		// If beginning the run fails, the task returns without setting the output or finishing the
		// run.
		try {
			helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}

		// The input value is passed to the output as is, whatever its type.
		m_slotOut.setValue(m_slotIn.getValueForced(s_log));
		helperFinishRun(s_log);
	}

	/**
	 * Aborting is not supported.
	 */
	public boolean abort() { return false; }

	/**
	 * @return evsazo.common.VertexTaskNodePainter.class
	 */
	public Class<?> getPainterClass() {
		return VertexTaskNodePainter.class;
	}

	/**
	 * This task cannot be remotely executed.
	 * @param hostName a String containing the QualifiedHostName
	 */
	public void setHostName(String hostName) {
		// The host name is ignored; the only effect is a message dialog with no parent window.
		JOptionPane.showMessageDialog(null, "This task cannot be remotely executed.");
	}
}
