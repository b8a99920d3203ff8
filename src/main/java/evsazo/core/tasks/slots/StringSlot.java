/*
 * Holds a string with no rules on its content, edited through a single-line text gui.
 * setExpression rejects only null and stores the text unchanged, and getExpression hands back that
 * same reference. getValue returns a copy instead. setValueDirect writes the field with no check
 * at all.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.StringSlotGui;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

/**
 * a string without restrictions
 */
public class StringSlot extends InputSlot<String> {

	/**
	 * Protected, so subclasses read and write it directly. It starts as "" and keeps that value
	 * when the constructor's expression is rejected.
	 */
	protected String m_strValue = "";

	public StringSlot(AbstractTask task, String name, String description) {
		super(task, name, description);
		try {
			this.m_gui = new StringSlotGui(this);
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	/**
	 * constructor for loading the name and description from a resource bundle
	 * 
	 * @param task
	 * @param name
	 * @param i18n
	 * @param expression
	 * @param log
	 */
	public StringSlot(AbstractTask task, String name, I18n i18n, String expression, Logger log) {
		super(task, name, i18n.getString(task.getType() + "." + name));
		if (log != null)
			log.trace("");
		try {
			this.m_gui = new StringSlotGui(this);
			// Looks up the hint under the task type, the slot name and a ".hint" suffix, the same
			// pattern as the description key above.
			setInputHint(i18n
					.getString(task.getType() + "." + name + ".hint"));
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
		// Returns a fresh String object, unlike getExpression.
		return new String(m_strValue);
	}

	public void setExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		if ((log != null) && (log.isTraceEnabled()))
			log.trace(strExpression);
		checkExpression(strExpression, log);
		// Assigned only after checkExpression returns, so a rejected null leaves the previous
		// value in place.
		this.m_strValue = strExpression;
	}

	public String getExpression() {
		return this.m_strValue;
	}

	public void checkExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		if ( null == strExpression ) {
			throw new InvalidExpressionException("string is null");
		}
	}

	public void setValueDirect(Object obj) {
		// Skips checkExpression, so null is not rejected here.
		m_strValue = (String) obj;
	}
}
