package evsazo.common;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.FileSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.File;
import java.rmi.Remote;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * this task takes an SFile from an connection slot and stores it
 * to an specified path
 *
 */
public class FileWriterTask extends AbstractTask implements Remote {

	// logging
	//
	private static final Logger s_log = 
		Logger.getLogger(Module.LOG_TASKS_COMMON);
	private static final I18n s_i18n = new I18n(ResRoot.class);

	// slots
	//
	private ConnectionSlot m_slotInFile = null;
		
	/**
	 * Target path for the copy, empty by default.
	 */
	private FileSlot m_slotOutFilePath = null;
	
	/**
	 * creates a filewriter task
	 * 
	 * @param manager the task manager
	 */	
	public FileWriterTask(final TaskManager manager) {
		
		super(manager);
		registerSlots();
		m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
	}
	
	/**
	 * re-initializes this task from an xml element
	 * 
	 * @param manager the task manager
	 * @param element the element with the saved state
	 */	
	public FileWriterTask(final TaskManager manager, final Element element) {	
		super(manager, element, s_log);
		registerSlots();
		initSlotsFromXml(element, s_log);
		m_image = NUtils.createImage(ResRoot.class, "search_ref_obj.gif");
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#registerSlots()
	 */	
	protected void registerSlots() {
		
		if (s_log.isTraceEnabled()) s_log.trace("()");
		
		// inputs
		this.registerInputSlot(m_slotInFile = new ConnectionSlot(
			       this, "in", s_i18n, SFile.class));
				
		this.registerInputSlot(m_slotOutFilePath = new FileSlot(
						this, "path", s_i18n, "", false, s_log));
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#run()
	 */	
	public void run() {
		
		// init the task
		try {
			// If the run cannot be started, the task returns without calling helperFinishRun.
			this.helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		
		// get value of input slot
		Object actObject = m_slotInFile.getValueForced(s_log);
		// A missing value is reported as an error, and the task does not finish.
		if (actObject == null) {
			this.helperError("object at slot " + m_slotInFile.getName() + " is null", s_log);
			return;
		}
		// Only SFile values can be written. The actual class name goes into the error message.
		if (!(actObject instanceof SFile)) {
			this.helperError("object at slot " + m_slotInFile.getName()
					+ " is not a SFile (but " + actObject.getClass().getName() + ")", s_log);
			return;
		}

		// get file from value
		File actFile = ((SFile)actObject).toFile();
		
		try {
			// Any exception, from reading the path slot or from the copy, is reported.
			// helperFinishRun is then skipped.
			NUtils.copyFile(actFile, m_slotOutFilePath.getValue(s_log).toFile());
		} catch (Exception e) {
			this.helperError(e, s_log);
			return;
		}
		this.helperFinishRun(s_log);
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#getPainterClass()
	 */	
	public Class getPainterClass() {
		// Uses the same node painter as the file reader task.
		return FileReaderTaskNodePainter.class;
	}
	
}
