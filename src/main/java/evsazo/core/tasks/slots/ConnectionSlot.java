/*
 * Input slot that feeds a task from another task's output slot. The link is named by an expression
 * "task.output" or set directly. checkExpression resolves the link into temporary fields, and
 * setExpression then commits both together. A non-null direct value overrides the link in both
 * getters.
 */
package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.StringSlotGui;
import evsazo.utils.I18n;

import org.apache.log4j.Logger;

public class ConnectionSlot	extends InputSlot<Object> {

	private Class <?> m_cSlotType = null;
	private OutputSlot <?> m_slotOutput = null;
	private AbstractTask m_taskSource = null;
	private OutputSlot <?> m_slotTempOutput = null;
	private AbstractTask m_taskTempSource = null;

	private Object m_objDirectValue = null;

	public ConnectionSlot (AbstractTask task, String name, String caption, Class<?> ctype) {
		super(task, name, caption);
		m_cSlotType = ctype;

		try {
			m_gui = new StringSlotGui (this);
		} catch (FormException e1) {
			e1.printStackTrace();
		}
	}

	public ConnectionSlot (AbstractTask task, String name, I18n i18n, Class <?> ctype) {
		super(task, name, i18n.getString(task.getType ()+"."+name));
		m_cSlotType = ctype;

		try {
			m_gui = new StringSlotGui (this);
			setInputHint (i18n.getString(task.getType ()+"."+name+".hint"));
		} catch (FormException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Follows the connection to an output slot in another task.
	 * If this remote task does not have a result yet, the task
	 * is run in a new thread and waited for.
	 */
	public Object getValueForced (Logger logger) {
		if (null != logger) {
			if (logger.isTraceEnabled ())
				logger.trace ("");
		}

		if (m_objDirectValue != null) {
			return m_objDirectValue;
		} else {

			if (m_slotOutput == null) {
				if (null != logger) {
					if (logger.isDebugEnabled ())
						logger.debug ("connected output slot is not set");
				}
				return null;
			}

			Object obj = m_slotOutput.getValue ();
			if (null == obj) {
				if (null != logger) {
					if (logger.isTraceEnabled ())
						logger.trace ("output slot value is null");
				}
				// calculate it
				if (null == m_taskSource) {
					if (null != logger) {
						if (logger.isTraceEnabled ())
							logger.trace ("referenced task is null");
					}
					return null;
				} else {
					if (null != logger) {
						if (logger.isTraceEnabled ())
							logger.trace ("starting referenced task");
					}

					Thread t = new Thread (m_taskSource);
					t.start ();
					try {
						t.join ();
						if (null != logger) {
							if (logger.isTraceEnabled ())
								logger.trace ("referenced task finished");
						}
						obj = m_slotOutput.getValue ();
					} catch (InterruptedException e) {
						if (null != logger) 
							logger.error (e.getMessage ());
						obj = null;
					}
				}
			}
			if (null != logger) {
				if (logger.isTraceEnabled())
					logger.trace ("returning value (" + obj + ")");
			}
			return obj;
		}
	}

	/**
	 * Reads the linked output as it stands, without running anything, so the result can be null
	 * before the source task has run.
	 */
	public Object getValue (Logger logger) {
		if (null != logger){
			if (logger.isTraceEnabled ())
				logger.trace ("");
		}

		if (m_objDirectValue != null) {
			return m_objDirectValue;
		} else {

			if (m_slotOutput == null) {
				if (null != logger){
					if (logger.isTraceEnabled ())
						logger.trace ("referenced output slot is null");
				}
				return null;
			}

			return m_slotOutput.getValue ();
		}
	}

	/**
	 * Gives "" when unlinked, which checkExpression accepts as clearing the link, so the result
	 * can be fed back through setExpression.
	 */
	public String getExpression () {
		if ((m_taskSource != null) && (m_slotOutput != null))
			return  m_taskSource.getName () + "." + m_slotOutput.getName ();
		else
			return "";
	}

	public void setExpression (String expr, Logger logger) throws InvalidExpressionException {
		if (null != logger) 
			if (logger.isTraceEnabled ()) 
				logger.trace (expr);
			
		// A failed check throws before the commit, so both the committed and temporary links stay
		// as they were.
		checkExpression (expr, logger);
		m_slotOutput = m_slotTempOutput;
		m_taskSource = m_taskTempSource;
	}

	public AbstractTask getSourceTask () { return m_taskSource; }
	public OutputSlot <?> getSourceSlot () { return m_slotOutput; }

	@Override
	public void checkExpression (String expr, Logger logger) throws InvalidExpressionException {
		if (null == expr) throw new InvalidExpressionException ("expression is null");

		// The split is at the first dot, so "A.b.c" names task "A" and output "b.c".
		int dot = expr.indexOf ('.');
		if (-1 == dot) {
			// Blank text or "null" in any case clears the link; other dotless text is rejected.
			if (expr.trim ().length () == 0 || expr.trim ().toLowerCase ().equals ("null")) {
				m_slotTempOutput = null;
				m_taskTempSource = null;
			}
			else {
				throw new InvalidExpressionException ("no separator (.) in expression found!");
			}
		} else {

			String tname = expr.substring (0, dot).trim ();
			// Linking a task to its own output is refused.
			if (tname.equals (m_taskOwner.getName ()))
				throw new InvalidExpressionException ("source and target task must not be equal");

			String oname = expr.substring (dot+1).trim ();

			if (null != logger)
				if (logger.isTraceEnabled ()) 
					logger.trace ("["+tname+"].["+oname+"]");

			AbstractTask t = m_taskOwner.getTaskManager ().getTask (tname);
			if (null == t) {
				throw new InvalidExpressionException ("task '"+tname+"' not found!");
			} else {
				OutputSlot os = t.getOutputSlot (oname);
				if (null == os) {
					throw new InvalidExpressionException ("could not find output named '"+oname+"' in task "+tname);
				} else {

					if (null != logger) 
						if (logger.isDebugEnabled ()) 
							logger.debug (m_cSlotType.getName ());

					// The temporary fields are set only after both the task and the output are
					// found, so a rejected expression leaves them unchanged.
					m_taskTempSource = t;
					m_slotTempOutput = os;
				}
			}
		}
	}

	@Override
	public void setValueDirect(Object obj) {
		// Passing null lifts the override, and the getters follow the link again.
		m_objDirectValue = obj;
	}
}
