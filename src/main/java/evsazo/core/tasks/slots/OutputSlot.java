package evsazo.core.tasks.slots;

import evsazo.core.tasks.AbstractTask;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

/**
 * the default implementation of an output slot is pretty simple: it just
 * holds a reference to an instance of the correct class type
 * 
 * @param <T>
 *            the type of the stored object in the slot
 */
public class OutputSlot<T> extends AbstractSlot {

	private static final Logger s_log = Logger.getLogger("im.slots");

	/** holds the actual value */
	private T m_objValue = null;

	public OutputSlot(AbstractTask task, String name, String description) {
		super(task, name, description);
		s_log.trace("");
	}

	public OutputSlot(AbstractTask task, String name, I18n i18n) {
		super(task, name, i18n.getString(task.getType() + "." + name));
		s_log.trace("");
	}

	/**
	 * get the object which is stored in this output slot
	 * 
	 * @return the current object stored in this output slot
	 */
	public T getValue() {
		// Null until setValue is called. The stored reference is returned as it is.
		return m_objValue;
	}

	/**
	 * set a new value to the output slot
	 * 
	 * @param value
	 *            the new value
	 */
	public void setValue(T value) {
		// Replaces the reference without copying or checking; null is accepted.
		m_objValue = value;
	}
}
