/*
 * Input slot holding a Boolean. An expression is parsed into a temporary value, which
 * setExpression then commits.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.BooleanSlotGui;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

public class BooleanSlot	extends InputSlot<Boolean> {

	/**
	 * Committed value, returned by getValue and getExpression; false until an expression is set.
	 */
	private Boolean m_bValue = false;
	private Boolean m_bTempValue = false;

	public BooleanSlot(AbstractTask task, String name, String caption) {
		super(task, name, caption);
		try {
			m_gui = new BooleanSlotGui (this);
		} catch (FormException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * instantiates a {@link BooleanSlot} by getting its caption and its hint
	 * from a properties file.<br>
	 * the keys in {@link I18n} follow the default naming rules:<br>
	 * <code>[task type].[slot name]</code><br>
	 * and<br>
	 * <code>[task type].[slot name].hint</code><br>
	 *
	 */
	public BooleanSlot(AbstractTask task, String name, I18n i18n, String expression, Logger logger) {
		// The caption and hint come from I18n keys "type.name" and "type.name.hint". A rejected
		// expression is only logged, so the slot keeps false.
		super(task, name, i18n.getString(task.getType()+"."+name));
		try {
			m_gui = new BooleanSlotGui (this);
			setInputHint (i18n.getString(task.getType()+"."+name+".hint"));
		} catch (FormException e1) {
			e1.printStackTrace();
		}
		
		try {
			setExpression (expression, logger);
		} catch (InvalidExpressionException iee) {
			if (null != logger) 
				logger.error (iee.getMessage ());
		}
	}
	
	@Override
	public void checkExpression (String expr, Logger logger) throws InvalidExpressionException {
		try {
			// Any text other than "true", ignoring case, parses as false, and null does too.
			m_bTempValue = Boolean.parseBoolean (expr);
		} catch (NumberFormatException nfe) {
			throw new InvalidExpressionException (nfe);
		}
	}

	@Override
	public String getExpression() {
		return m_bValue.toString ();
	}

	@Override
	public Boolean getValue (Logger logger) {
		// Returns a new Boolean, so callers never get the field's own object.
		return new Boolean (m_bValue.booleanValue ());
	}

	@Override
	public void setExpression(String expr, Logger logger) throws InvalidExpressionException {
		checkExpression (expr, logger);
		// The value is committed only after checkExpression has returned normally.
		m_bValue = m_bTempValue;
	}

	@Override
	public void setValueDirect(Object obj) {
		m_bValue = (Boolean) obj;
	}
}
