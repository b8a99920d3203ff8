/*
 * Holds a note's text and font settings in three input slots. run does nothing but finish, so the
 * task only carries data. NotesTaskNodePainter reads the slots by the names "notes", "fontSize"
 * and "fontBold" through getInputSlot, so these names must stay in step with the painter.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.IntegerSlot;
import evsazo.core.tasks.slots.MultiLineTextSlot;
import evsazo.utils.I18n;

import java.rmi.Remote;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class NotesTask extends AbstractTask implements Remote {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	// input slots
	private MultiLineTextSlot m_slotInNotes = null;
	private IntegerSlot m_slotInFontSize = null;
	private BooleanSlot m_slotInFontBold = null;
	
	public NotesTask(TaskManager manager) {
		super(manager);
		registerSlots();
		m_image = NUtils.createImage(ResRoot.class, "sections.gif");
	}
	
	public NotesTask(TaskManager manager, Element elem) {
		super(manager, elem, s_log);
		registerSlots();
		initSlotsFromXml(elem, s_log);
		m_image = NUtils.createImage(ResRoot.class, "sections.gif");
	}
	
	protected void registerSlots() {
		
		// inputs
		this.registerInputSlot(m_slotInNotes = new MultiLineTextSlot(
				this, "notes", s_i18n, "", s_log));
		// Starts at "12". When the expression is empty, the painter falls back to 9 instead.
		this.registerInputSlot(m_slotInFontSize = new IntegerSlot(
				this, "fontSize", s_i18n, "12", 1, 120, s_log));
		// The painter draws bold only when this expression is exactly "true".
		this.registerInputSlot(m_slotInFontBold = new BooleanSlot(
				this, "fontBold", s_i18n, "false", s_log));
	}

	/**
	 * Unlike the viewer tasks, run skips helperBeginRun and has no inputs to read.
	 */
	public void run() {
		this.helperFinishRun(s_log);
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#getPainterClass()
	 */
	public Class getPainterClass() {
		return NotesTaskNodePainter.class;
	}
}
