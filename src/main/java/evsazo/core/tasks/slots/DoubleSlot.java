/*
 * Input slot holding a Double that must lie in [min, max]. An expression is parsed and
 * range-checked into a temporary value, then committed; non-default bounds are written as XML
 * child elements.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.StringSlotGui;
import evsazo.utils.I18n;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

public class DoubleSlot	extends InputSlot<Double> {

	private Double m_dValue = 0.0;
	private Double m_dTempValue = 0.0;

	/**
	 * The default bounds of ±Double.MAX_VALUE mean no limit.
	 */
	private double m_dMin = -Double.MAX_VALUE;
	private double m_dMax = Double.MAX_VALUE;

	public DoubleSlot(AbstractTask task, String name, String caption) {
		super(task, name, caption);
		try {
			m_gui = new StringSlotGui (this);
		} catch (FormException e1) {
			e1.printStackTrace();
		}
	}

	public DoubleSlot(AbstractTask task, String name, String caption, double min, double max) {
		super(task, name, caption);
		m_dMin = min;
		m_dMax = max;

		try {
			m_gui = new StringSlotGui (this);
		} catch (FormException e1) {
			e1.printStackTrace();
		}
	}

	public DoubleSlot(AbstractTask task, String name, I18n i18n, String expression, double min, double max, Logger logger) {
		super(task, name, i18n.getString(task.getType()+"."+name));
		m_dMin = min;
		m_dMax = max;

		try {
			m_gui = new StringSlotGui (this);
			setInputHint (i18n.getString(task.getType()+"."+name+".hint"));
		} catch (FormException e1) {
			e1.printStackTrace();
		}
		
		try {
			// An invalid or out-of-range expression is only logged, leaving the value at 0.0.
			setExpression (expression, logger);
		} catch (InvalidExpressionException iee) {
			if (null != logger) 
				logger.error (iee.getMessage ());
		}
	}

	@Override
	public void checkExpression (String expr, Logger logger) throws InvalidExpressionException {
		try {
			m_dTempValue = Double.parseDouble (expr);
			// Both bounds are inclusive. With min 0 and max 1, "1" passes and "1.5" throws. "NaN"
			// fails every comparison, and "Infinity" lies outside ±MAX_VALUE, so both are
			// rejected.
			if (m_dMin <= m_dTempValue && m_dTempValue <= m_dMax) {
			} else {
				throw new InvalidExpressionException ("new value ("+expr+") out of range!");
			}
		} catch (NumberFormatException nfe) {
			throw new InvalidExpressionException (nfe);
		}
	}

	@Override
	public String getExpression() {
		return m_dValue.toString ();
	}

	@Override
	public Double getValue (Logger logger) {
		return new Double (m_dValue.doubleValue ());
	}

	@Override
	public void setExpression(String expr, Logger logger) throws InvalidExpressionException {
		checkExpression (expr, logger);
		m_dValue = m_dTempValue.doubleValue ();
	}

	@Override
	protected void setOptionalXml (Element e) {

		if (e == null) return;
		// A bound is written only when it is narrower than the unbounded default.
		if (m_dMin > -Double.MAX_VALUE) {
			Element emin = new Element ("min");
			emin.addAttribute (new Attribute ("value", Double.toString (m_dMin)));
			e.appendChild (emin);
		}
		if (m_dMax < Double.MAX_VALUE) {
			Element emax = new Element ("max");
			emax.addAttribute (new Attribute ("value", Double.toString (m_dMax)));
			e.appendChild (emax);
		}
	}

	@Override
	public void setValueDirect(Object obj) {
		m_dValue = (Double) obj;
	}
}
