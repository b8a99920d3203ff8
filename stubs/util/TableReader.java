// Stand-in (replacement) for outside code that can't be had: the legacy util.TableReader, written from its callers.
package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a text table record by record. Character classes (for <code>setChars</code>, may be
 * or'ed): 1 record separators (default "\n"), 2 field separators (" ,\t"), 4 blanks
 * (" \t\r", cut off around fields), 8 missing value characters ("?"), 16 comment characters
 * ("#", a record that starts with one is skipped). Empty records are skipped too.
 */
public class TableReader {

	/** The characters of the classes 1, 2, 4, 8, 16. */
	private String[] m_arrChars = { "\n", " ,\t", " \t\r", "?", "#" };

	/** The input. */
	private Reader m_rdr;

	/**
	 * Creates a reader on a character stream.
	 */
	public TableReader(Reader r) {
		m_rdr = new BufferedReader(r);
	}

	/**
	 * Sets the characters of one or more character classes (see the class comment).
	 */
	public void setChars(int nClass, String strChars) {
		for (int i = 0; i < m_arrChars.length; i++) {
			if ((nClass & (1 << i)) != 0) {
				m_arrChars[i] = strChars;
			}
		}
	}

	/**
	 * Reads the next record.
	 * 
	 * @return its fields, <code>null</code> for a missing value (an empty field or a single
	 *         missing value character); <code>null</code> at the end of the input.
	 */
	public String[] readRecord() throws IOException {
		while (true) {
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = m_rdr.read()) >= 0 && m_arrChars[0].indexOf(c) < 0) {
				sb.append((char) c);
			}
			String strRec = trim(sb.toString());
			if (strRec.length() > 0 && m_arrChars[4].indexOf(strRec.charAt(0)) < 0) {
				return split(strRec);
			}
			if (c < 0) {
				return null;
			}
		}
	}

	/**
	 * Closes the input.
	 */
	public void close() throws IOException {
		m_rdr.close();
	}

	/** Splits a record (without outer blanks) into its fields. */
	private String[] split(String strRec) {
		List<String> lstFields = new ArrayList<String>();
		int n = strRec.length();
		int i = 0;
		while (true) {
			while (i < n && isBlank(strRec.charAt(i))) {
				i++;
			}
			int nStart = i;
			while (i < n && !isField(strRec.charAt(i))) {
				i++;
			}
			String strField = trim(strRec.substring(nStart, i));
			boolean bNull = strField.length() == 0
					|| (strField.length() == 1 && m_arrChars[3].indexOf(strField.charAt(0)) >= 0);
			lstFields.add(bNull ? null : strField);
			if (i >= n) {
				break;
			}
			// a run of blanks counts as one separator, together with a separator that follows it
			if (isBlank(strRec.charAt(i))) {
				while (i < n && isBlank(strRec.charAt(i))) {
					i++;
				}
				if (i < n && isField(strRec.charAt(i))) {
					i++;
				}
			} else {
				i++;
			}
		}
		return lstFields.toArray(new String[lstFields.size()]);
	}

	private boolean isBlank(char c) {
		return m_arrChars[2].indexOf(c) >= 0;
	}

	private boolean isField(char c) {
		return m_arrChars[1].indexOf(c) >= 0;
	}

	/** Cuts off blanks at both ends. */
	private String trim(String str) {
		int nStart = 0;
		int nEnd = str.length();
		while (nStart < nEnd && isBlank(str.charAt(nStart))) {
			nStart++;
		}
		while (nEnd > nStart && isBlank(str.charAt(nEnd - 1))) {
			nEnd--;
		}
		return str.substring(nStart, nEnd);
	}
}
