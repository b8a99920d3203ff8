/*
 * Opens a Swing window that shows the file arriving on the "file" connection slot. run first
 * begins the run, then reads the slot value and picks a view. An InFile is cloned and shown as a
 * table through InFileTableModel. An SFile is parsed into the same kind of table when asTuples is
 * true, or else loaded into a read-only monospaced text area. A null value or any other type ends
 * the run with an error before the window is shown, so helperFinishRun is reached only on the
 * success path.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.common.preproc.FileFormat;
import evsazo.common.preproc.InFile;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.ViewerTaskNodePainter;
import evsazo.core.tasks.slots.BooleanSlot;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.awt.Font;
import java.io.File;
import java.rmi.Remote;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * this task opens a JFrame and shows the raw content of
 * a file
 *
 */
public class FileViewerTask extends AbstractTask implements Remote {

	private static final Logger s_log = Logger.getLogger(Module.LOG_TASKS_COMMON);
	private static final I18n s_i18n = new I18n(ResRoot.class);
	
	// slots
	//
	private ConnectionSlot m_slotInFile = null;
	private BooleanSlot m_slotAsTuples = null;
	
	
	// gui
	//
	private JFrame m_frmViewer = null;
	
	/**
	 * creates a viewer task
	 *
	 * @param manager the task manager
	 */	
	public FileViewerTask(TaskManager manager) {
		super(manager);
		registerSlots();
		m_image = NUtils.createImage(ResRoot.class, "sections.gif");
	}
	
	/**
	 * re-initializes this task from an xml element
	 * 
	 * @param manager the task manager
	 * @param elem the element with the saved state
	 */	
	public FileViewerTask(TaskManager manager, Element elem) {
		// registerSlots runs before initSlotsFromXml, so the slots already exist when the saved
		// state is applied to them.
		super(manager, elem, s_log);
		registerSlots();
		initSlotsFromXml(elem, s_log);
		m_image = NUtils.createImage(ResRoot.class, "sections.gif");
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#registerSlots()
	 */	
	protected void registerSlots() {
		if (s_log.isTraceEnabled()) s_log.trace("()");
		
		// inputs
		this.registerInputSlot(m_slotInFile = new ConnectionSlot(
		    				   	this, "file", s_i18n, SFile.class));
		
		// The default "false" means an SFile is shown as raw text unless this slot is changed.
		this.registerInputSlot(m_slotAsTuples = new BooleanSlot(
									   this, "asTuples", s_i18n, "false", s_log));
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#run()
	 */	
	public void run() {
		
		// init the task
		try {
			// If the run cannot begin, the method returns at once and reports no error of its own.
			this.helperBeginRun(s_log);
		} catch (Exception e) {
			return;
		}
		
		// get input slots
		Object value = m_slotInFile.getValueForced(s_log);
		// A null value ends the run with an error, and no window is created.
		if (null == value) {
			this.helperError("could not get value from input slot: " + m_slotInFile.getName(), s_log);
			return;
		}
		boolean asTuples = m_slotAsTuples.getValue(s_log);
		
		// create gui
		m_frmViewer = new JFrame("File Viewer");
		m_frmViewer.setSize(800, 600);

		// create table
		s_log.debug(value.getClass().getName());
		if (value instanceof InFile) {
			InFile inFile;
			try {
				// The table model reads tuples from the InFile it gets, so it is handed a copy
				// rather than the object the slot holds.
				inFile = (InFile)((InFile)value).clone();				
			} catch (CloneNotSupportedException e) {
				this.helperError(e, s_log);
				return;
			}
			JTable table = new JTable(new InFileTableModel(inFile));
			JScrollPane sp_table = new JScrollPane(table);
			m_frmViewer.getContentPane().add(sp_table);
		} else if (value instanceof SFile) {
			if (asTuples) {
				// With asTuples set, the file is parsed with the default file format and shown in
				// the same table view as an InFile.
				InFile inFile = new InFile(((SFile)value).toFile(),
									       FileFormat.defaultFileFormat(),
									       false, false, false);
				JTable table = new JTable(new InFileTableModel(inFile));
				JScrollPane sp_table = new JScrollPane(table);
				m_frmViewer.getContentPane().add(sp_table);
			} else {
				// create text area
				File file = ((SFile)value).toFile();
				JTextArea ta_text = new JTextArea();
				ta_text.setFont(new Font("Courier New", Font.PLAIN, 12));
				ta_text.setEditable(false);
				// Integer.MAX_VALUE as the line limit loads the whole file into the text area.
				ta_text.setText(NUtils.getFirstLines(file.getAbsolutePath(), Integer.MAX_VALUE));
				JScrollPane sp_text = new JScrollPane(ta_text);
				m_frmViewer.getContentPane().add(sp_text);
			}
		} else {
			this.helperError("slot " + m_slotInFile.getName() 
					+ ": class not handled: " + value.getClass().getName(), s_log);
			return;
		}

		// show
		m_frmViewer.setVisible(true);
		m_frmViewer.toFront();
		// Reached only after the window has been made visible.
		this.helperFinishRun(s_log);
	}
	
	/**
	 * @see evsazo.core.tasks.AbstractTask#getPainterClass()
	 */	
	public Class getPainterClass() {
		return ViewerTaskNodePainter.class;
	}
}
