package evsazo.data;

import evsazo.remote.SFile;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A table given as a text file together with the format to scan it and its target column.
 */
public class FileFlavor extends TableFlavor {
	private File m_fTable = null;
	private ScanFormat m_fmtScan = null;
	private String m_strTargetColumn = null;

	/**
	 * @throws IOException
	 *             if the table file can't be read.
	 */
	public FileFlavor(String strId, SFile file, ScanFormat fmt, String strTargetColumn, Logger log) throws IOException {
		super(strId);
		m_fTable = file.toFile();
		if (!m_fTable.canRead())
			throw new IOException("can't read table file " + m_fTable.getAbsolutePath());
		m_fmtScan = fmt;
		m_strTargetColumn = strTargetColumn;
		log.debug("table " + strId + " is file " + m_fTable.getAbsolutePath());
	}

	public File getTableFile() {
		return m_fTable;
	}

	public ScanFormat getScanFormat() {
		return m_fmtScan;
	}

	/** @return The name of the target column, "" or <code>null</code> when there is none. */
	public String getTargetColumn() {
		return m_strTargetColumn;
	}
}
