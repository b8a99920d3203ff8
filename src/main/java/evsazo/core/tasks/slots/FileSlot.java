package evsazo.core.tasks.slots;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.FileSlotGui;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.remote.SFile;
import evsazo.utils.I18n;
import evsazo.utils.Utils;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Holds an SFile built from the expression text; an empty expression clears it.
 */
public class FileSlot	extends InputSlot<SFile> {

	private SFile m_fFile = null;
	private SFile m_fTempFile = null;
	private boolean m_bFileMustExist = false;

	/**
	 * instantiates a fileslot
	 * @param task the owner
	 * @param name the slot's name
	 * @param caption the slot's caption
	 * @param bFileMustExists does the file have to exist
	 */
	public FileSlot(AbstractTask task, String name, String caption, boolean bFileMustExists) {
		super(task, name, caption);
		m_bFileMustExist = bFileMustExists;
		try {
			m_gui = new FileSlotGui(this);
		} catch (FormException e) {
			// When the form cannot load, the component from Utils.errorLabel stands in as the GUI.
			m_gui = (ISlotGui) Utils.errorLabel ("Could not load FileSlot gui: ", e);
		}
	}

	public FileSlot(AbstractTask task, String name, I18n i18n, String expression, boolean bFileMustExists, Logger logger) {
		super(task, name, i18n.getString(task.getType()+"."+name));
		m_bFileMustExist = bFileMustExists;

		try {
			m_gui = new FileSlotGui(this);			
			setInputHint (i18n.getString(task.getType()+"."+name+".hint"));
		} catch (FormException e) {
			m_gui = (ISlotGui) Utils.errorLabel ("Could not load FileSlot gui: ", e);
		}
		
		// A rejected initial expression is only logged, and the file stays null.
		try {
			setExpression (expression, logger);
		} catch (InvalidExpressionException iee) {
			if (null != logger) 
				logger.error (iee.getMessage ());
		}
	}

	@Override
	public SFile getValue (Logger logger) {
		return m_fFile;
	}

	@Override
	public void setExpression(String expr, Logger logger) throws InvalidExpressionException {
		checkExpression (expr, logger);
		m_fFile = m_fTempFile;
	}

	@Override
	public String getExpression() {
		if (m_fFile == null) return "";
		else return m_fFile.toString ();
	}

	/**
	 * tries to create a file-var from the given string
	 */
	@Override
	public void checkExpression (String expr, Logger logger) throws InvalidExpressionException {
		if (null != logger)
			if (logger.isTraceEnabled ()) 
				logger.trace (expr);
		
		if (null == expr) {
			throw new InvalidExpressionException ("string is null");
		}

		// An empty string clears only the checked file; setExpression then commits it, so a
		// mere check leaves the committed file as it is. Whitespace-only text is not treated as
		// empty.
		if (expr.equals ("")) {
			if (null != logger) 
				if (logger.isDebugEnabled ()) 
					logger.debug ("set file to null");
			
			m_fTempFile = null;
			return;
		}

		try {
			// m_fTempFile is set before the existence test. A rejected file is therefore left in
			// it, while m_fFile keeps its old value.
			m_fTempFile = new SFile (expr);
			if (m_bFileMustExist) {
				if (m_fTempFile.exists ()) {
				}
				else {
					if (null != logger) 
						if (logger.isDebugEnabled ()) 
							logger.debug ("file does not exist");
					
					throw new InvalidExpressionException ("file does not exist");
				}
			}
		} catch (Exception e) {
			if (null != logger) 
				if (logger.isDebugEnabled ()) 
					logger.debug (e.getMessage ());
			
			throw new InvalidExpressionException (e);
		}
	}

	@Override
	protected void setOptionalXml (Element e) {

		if (e == null) return;
		// Written as an empty element only when set, so a missing element means the file need not
		// exist.
		if (m_bFileMustExist) {
			Element mustExst = new Element ("fileMustExist");
			e.appendChild (mustExst);
		}
	}

	@Override
	public void setValueDirect(Object obj) {
		m_fFile = (SFile) obj;
	}
}
