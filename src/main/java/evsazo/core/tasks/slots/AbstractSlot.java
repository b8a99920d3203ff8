/*
 * Base for task slots: holds the owning task, a name and a display caption, all fixed at
 * construction.
 */
package evsazo.core.tasks.slots;

import evsazo.core.tasks.AbstractTask;

public abstract class AbstractSlot {

	protected AbstractTask m_taskOwner = null;
	private String m_strName;
	private String m_strCaption;

	public AbstractSlot (AbstractTask task, String name, String caption) {
		m_taskOwner = task;
		m_strName = name;
		m_strCaption = caption;
	}

	public String getName () {
		return m_strName;
	}

	public String getCaption () {
		return m_strCaption;
	}

	public final AbstractTask getOwner () {
		return m_taskOwner;
	}
}
