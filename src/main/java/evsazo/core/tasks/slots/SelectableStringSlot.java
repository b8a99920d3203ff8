/*
 * Holds an unrestricted string, and its gui adds a checkbox saying whether the string is used. The
 * string goes through the usual checkExpression and setExpression steps, where only null is
 * rejected. The checkbox state is read from the gui on demand and is never stored in the slot, so
 * the inherited XML form does not carry it.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.SelectableStringSlotGui;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

/**
 * a slot with an additional checkbox which expresses the usage
 */
public class SelectableStringSlot extends InputSlot<String> {

	/**
	 * Starts empty, so it stays "" if the expression given to the constructor is null and gets
	 * rejected.
	 */
	private String m_strValue = "";

	public SelectableStringSlot(AbstractTask task, String name,
			String description) {
		super(task, name, description);
		try {
			this.m_gui = new SelectableStringSlotGui(this);
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	public SelectableStringSlot(AbstractTask task, String name, I18n i18n,
			String expression, Logger log) {
		super(task, name, i18n.getString(task.getType() + "." + name));
		try {
			this.m_gui = new SelectableStringSlotGui(this);
			setInputHint(i18n.getString(task.getType() + "." + name + ".hint"));
		} catch (FormException e) {
			e.printStackTrace();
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
		// Returns a fresh String object, so the caller never gets the stored reference itself.
		return new String(m_strValue);
	}

	public void setExpression(String expr, Logger log)
			throws InvalidExpressionException {
		if ((log != null) && (log.isTraceEnabled()))
			log.trace(expr);
		checkExpression(expr, log);
		m_strValue = expr;
	}

	public String getExpression() {
		return m_strValue;
	}

	public void checkExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		if ( null == strExpression ) {
			throw new InvalidExpressionException("string is null");
		}
	}

	public boolean isSelected() {
		// Asks the live gui and relies on m_gui being a SelectableStringSlotGui, as both
		// constructors set it.
		return ((SelectableStringSlotGui) m_gui).isSelected();
	}

	public void setValueDirect(Object object) {
		// Skips checkExpression, so null is not rejected here.
		m_strValue = (String) object;
	}
}
