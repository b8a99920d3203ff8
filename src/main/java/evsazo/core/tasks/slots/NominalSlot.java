/*
 * Lets the user pick one entry from a fixed list of pairs, matched by each pair's first element.
 * checkExpression looks up the index and parks it in a temporary field, and setExpression then
 * commits it. Both getValue and getExpression return the selected pair's first element, so the
 * domain must not be empty.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.NominalSlotGui;
import evsazo.utils.I18n;

import java.util.Vector;

import org.apache.log4j.Logger;


/**
 * an options widget to select one among many
 */
public class NominalSlot extends InputSlot<String> {

	/** which item was selected by the user */
	private int m_nSelected = 0;
	/**
	 * Written by every successful checkExpression and committed only by setExpression, so a check
	 * alone never changes the selection.
	 */
	private int m_nTempSelected = 0;
	/**
	 * getDomain hands this vector out as it is, so the gui and the slot share one list.
	 */
	private Vector<Pair<String>> m_vecDomain = new Vector<Pair<String>>();

	public NominalSlot(AbstractTask task, String name, String description,
			Vector<Pair<String>> vecDomain) {
		super(task, name, description);
		// Copies the pair references into the slot's own vector, so later changes to the caller's
		// vector are not seen.
		m_vecDomain.addAll(vecDomain);
		try {
			this.m_gui = new NominalSlotGui(this);
		} catch (FormException e) {
			e.printStackTrace();
		}
	}

	public NominalSlot(AbstractTask task, String name, I18n i18n,
			String expression, Vector<Pair<String>> vecDomain, Logger log) {
		super(task, name, i18n.getString(task.getType() + "." + name));
		m_vecDomain.addAll(vecDomain);
		try {
			m_gui = new NominalSlotGui(this);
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

	/**
	 * the domain is needed by the NominalSlotGui
	 * 
	 * @return a vector containing all possible entries and their inner value;
	 */
	public Vector<Pair<String>> getDomain() {
		return m_vecDomain;
	}

	public String getValue(Logger log) {
		return m_vecDomain.get(m_nSelected).getFirst();
	}

	public void setExpression(String expression, Logger log)
			throws InvalidExpressionException {
		checkExpression(expression, log);
		m_nSelected = m_nTempSelected;
	}

	public String getExpression() {
		return m_vecDomain.get(m_nSelected).getFirst();
	}

	public void checkExpression(String strExpression, Logger log)
			throws InvalidExpressionException {
		// Scans from the last entry down, so on duplicate first elements the highest index wins;
		// for example, with domain a, b, a, the text a selects index 2.
		int i = m_vecDomain.size();
		while (--i >= 0) {
			if (m_vecDomain.get(i).getFirst().equals(strExpression)) {
				m_nTempSelected = i;
				return;
			}
		}
		throw new InvalidExpressionException("new value (" + strExpression
				+ ") not in domain!");
	}

	public void setValueDirect(Object obj) {
		// The selection is only an index into the domain and can only be set by matching text
		// through setExpression.
		throw new UnsupportedOperationException();
	}
}
