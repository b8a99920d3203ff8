package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.StringSlotGui;
import evsazo.utils.I18n;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * a simple slot which takes an integer from the user, by default, the interval
 * of valid integers is [Integer.MIN_VALUE, Integer.MAX_VALUE]
 */
public class IntegerSlot extends InputSlot<Integer> {

	/**
	 * Holds the value committed by setExpression.
	 */
	private Integer m_nValue = 0;
	/**
	 * Set by every checkExpression call, even a rejected one. setExpression copies it into
	 * m_nValue right after a successful check.
	 */
	private Integer m_nTempValue = 0;

	/**
	 * Both bounds are inclusive and default to the full int range.
	 */
	private int m_nMin = Integer.MIN_VALUE;
	private int m_nMax = Integer.MAX_VALUE;

	/**
	 * only for backwards compatibility!!
	 * 
	 * @param task
	 * @param name
	 * @param description
	 */
	@Deprecated
	public IntegerSlot(AbstractTask task, String name, String description) {
		super(task, name, description);
		try {
			this.m_gui = new StringSlotGui(this);
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	/**
	 * constructor for instantiating directly in the task-constructor, here,
	 * name and description may be written literally as the programmer likes
	 * 
	 * @param task
	 * @param name
	 * @param description
	 */
	public IntegerSlot(AbstractTask task, String name, String description,
			int nMin, int nMax) {
		super(task, name, description);

		this.m_nMin = nMin;
		this.m_nMax = nMax;

		try {
			this.m_gui = new StringSlotGui(this);
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	/**
	 * constructor for instantiating from within the task constructor if name,
	 * and description resource values are given (see resources file)
	 * 
	 * @param task
	 * @param name
	 * @param i18n
	 * @param strExpression
	 * @param log
	 */
	public IntegerSlot(AbstractTask task, String name, I18n i18n,
			String strExpression, int nMin, int nMax, Logger log) {
		// The description is read from "<task type>.<name>", and the hint from the same key plus
		// ".hint".
		super(task, name, i18n.getString(task.getType() + "." + name));

		this.m_nMin = nMin;
		this.m_nMax = nMax;

		try {
			m_gui = new StringSlotGui(this);
			setInputHint(i18n.getString(task.getType() + "." + name + ".hint"));
		} catch (FormException e) {
			e.printStackTrace();
		}

		try {
			// A rejected start expression is only logged, and the value stays 0 even if 0 lies
			// outside [nMin, nMax].
			setExpression(strExpression, log);
		} catch (InvalidExpressionException e) {
			if (log != null) {
				log.error(e.getMessage());
			}
		}
	}

	public Integer getValue(Logger log) {
		return new Integer(m_nValue);
	}

	public void setExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		checkExpression(strExpression, log);
		// Relies on the checkExpression call just above having stored the parsed number.
		m_nValue = m_nTempValue;
	}

	public String getExpression() {
		return m_nValue.toString();
	}

	public void checkExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		try {
			// Null, empty, non-numeric or overflowing text ends in NumberFormatException. For
			// example, "12" with bounds [0, 10] parses and sets m_nTempValue to 12, but is then
			// rejected as out of range.
			m_nTempValue = Integer.parseInt(strExpression);
			if ((m_nMin <= m_nTempValue) && (m_nTempValue <= m_nMax)) {
				return;
			}
		} catch (NumberFormatException e) {
			throw new InvalidExpressionException(e);
		}

		throw new InvalidExpressionException("new value (" + strExpression
				+ ") out of range!");
	}

	protected void setOptionalXml(Element elem) {
		if (elem == null) {
			return;
		}

		// Bounds are written only when narrower than the int range, so a default slot gets no min
		// or max element.
		if (m_nMin > Integer.MIN_VALUE) {
			nu.xom.Element eMin = new nu.xom.Element("min");
			eMin.addAttribute(new nu.xom.Attribute("value", Integer
					.toString(m_nMin)));
			elem.appendChild(eMin);
		}

		if (m_nMax < Integer.MAX_VALUE) {
			nu.xom.Element eMax = new nu.xom.Element("max");
			eMax.addAttribute(new nu.xom.Attribute("value", Integer
					.toString(m_nMax)));
			elem.appendChild(eMax);
		}
	}

	public void setValueDirect(Object obj) {
		// Bypasses the range check; obj must be an Integer.
		m_nValue = (Integer) obj;
	}

}
