/*
 * Keeps a multi-line text as both the slot's expression and its value, and shows it through a
 * multi-line text gui. setExpression rejects only null, stores the text unchanged and then resets
 * the owning task. setValueDirect stores the text with neither the null check nor the reset.
 * Saving and loading use the inherited islot/expr XML form.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;
import com.jgoodies.forms.layout.RowSpec;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.TaskLockedException;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.core.tasks.slots.gui.MultiLineTextSlotGui;
import evsazo.utils.I18n;
import evsazo.utils.Utils;

import nu.xom.Element;
import nu.xom.Node;

import org.apache.log4j.Logger;

/**
 * a slot holding a multi-line text
 */
public class MultiLineTextSlot extends InputSlot<String> {

	/**
	 * Passed to the task reset in place of the caller's logger, which may be null.
	 */
	private final static Logger s_log = Logger.getLogger("im.slots");

	/**
	 * Stays null until a text is set, so with the three-argument constructor getValue and
	 * getExpression return null.
	 */
	private String m_strText = null;

	public MultiLineTextSlot(AbstractTask task, String name, String description) {
		super(task, name, description);

		try {
			m_gui = new MultiLineTextSlotGui(this);
		} catch (FormException e) {
			// If the gui form cannot be loaded, the slot shows whatever Utils.errorLabel returns
			// in place of the editor.
			m_gui = (ISlotGui) Utils.errorLabel("Could not load MultiLineTextSlot gui: ", e);
		}
	}

	public MultiLineTextSlot(AbstractTask task, String name, I18n i18n,
			String expression, Logger log) {
		super(task, name, i18n.getString(task.getType() + "." + name));

		try {
			m_gui = new MultiLineTextSlotGui(this);
			setInputHint(i18n.getString(task.getType() + "." + name + ".hint"));
		} catch (FormException e) {
			m_gui = (ISlotGui) Utils.errorLabel("Could not load MultiLineTextSlot gui: ", e);
		}

		try {
			setExpression(expression, log);
		} catch (InvalidExpressionException e) {
			if (log != null) {
				log.error(e.getMessage());
			}
		}

	}

	public String getValue(Logger log) {
		return m_strText;
	}

	public void setExpression(String expr, Logger log)
			throws InvalidExpressionException {
		checkExpression(expr, log);
		m_strText = expr;
		try {
			// A locked task keeps its state, but the new text has already been stored above.
			m_taskOwner.reset(s_log);
		} catch (TaskLockedException e) {
			/* a locked task is left as it is */
		}
	}

	public String getExpression() {
		return m_strText;
	}

	public void checkExpression(String expression, Logger log)
			throws InvalidExpressionException {
		if ((log != null) && (log.isTraceEnabled())) {
			log.trace(expression);
		}

		if (null == expression) {
			throw new InvalidExpressionException("string is null");
		}
	}

	public Node getXml() {
		return super.getXml();
	}

	public void initFromXml(final Element xmlSlot, Logger log) {
		super.initFromXml(xmlSlot, log);
	}

	public RowSpec getRowSpec() {
		// A 200-dlu row that grows with the form, in place of InputSlot's centered row with a
		// 20-dlu minimum.
		return new RowSpec("fill:200dlu:grow");
	}

	public void setValueDirect(Object obj) {
		m_strText = (String) obj;
	}

}
