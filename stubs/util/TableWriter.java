// Stand-in (replacement) for outside code that can't be had: the legacy util.TableWriter, written from its callers.
package util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a text table record by record.
 */
public class TableWriter {

	/** Record separator. */
	private char m_chRecord = '\n';

	/** Field separator. */
	private char m_chField = ' ';

	/** Written for a missing value. */
	private char m_chNull = '?';

	/** The output. */
	private Writer m_wrt;

	/**
	 * Creates a writer on a byte stream.
	 */
	public TableWriter(OutputStream os) {
		m_wrt = new BufferedWriter(new OutputStreamWriter(os));
	}

	/**
	 * Sets the characters: record separator, field separator, blank, missing value (e.g.
	 * "\n, ?"; default "\n  ?"). Fields are written without padding, so the blank is not used.
	 */
	public void setChars(String strChars) {
		if (strChars.length() > 0) {
			m_chRecord = strChars.charAt(0);
		}
		if (strChars.length() > 1) {
			m_chField = strChars.charAt(1);
		}
		if (strChars.length() > 3) {
			m_chNull = strChars.charAt(3);
		}
	}

	/**
	 * Writes one record; a <code>null</code> field is written as the missing value character.
	 */
	public void writeRecord(String[] arrFields) throws IOException {
		for (int i = 0; i < arrFields.length; i++) {
			if (i > 0) {
				m_wrt.write(m_chField);
			}
			if (arrFields[i] == null) {
				m_wrt.write(m_chNull);
			} else {
				m_wrt.write(arrFields[i]);
			}
		}
		m_wrt.write(m_chRecord);
	}

	/**
	 * Flushes and closes the output.
	 */
	public void close() throws IOException {
		m_wrt.close();
	}
}
