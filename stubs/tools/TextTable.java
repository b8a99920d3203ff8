// Stand-in (replacement) for part of the outside native table tools, which can't be had;
// written from the program's calls of those tools. Shared by the tool stand-ins in package tools.
package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A text table: column names and rows of string fields ("?" = missing).
 */
public class TextTable {

	/** The column names. */
	public String[] m_arrNames;
	/** The rows, fields as strings, "?" = missing. */
	public List<String[]> m_lstRows = new ArrayList<String[]>();

	/**
	 * Reads a table. With strHdrFile null the first record of strFile is the header, else the
	 * names are the first record of strHdrFile and every record of strFile is data.
	 */
	public static TextTable read(String strFile, String strHdrFile) throws IOException {
		TextTable tab = new TextTable();
		List<String[]> lstRecs = readRecords(strFile);
		if (strHdrFile != null) {
			List<String[]> lstHdr = readRecords(strHdrFile);
			if (lstHdr.isEmpty()) {
				throw new IOException("empty header file " + strHdrFile);
			}
			tab.m_arrNames = lstHdr.get(0);
		} else {
			if (lstRecs.isEmpty()) {
				throw new IOException("empty table file " + strFile);
			}
			tab.m_arrNames = lstRecs.remove(0);
		}
		for (String[] arrRec : lstRecs) {
			if (arrRec.length != tab.m_arrNames.length) {
				throw new IOException(strFile + ": record with " + arrRec.length
						+ " fields, expected " + tab.m_arrNames.length);
			}
			tab.m_lstRows.add(arrRec);
		}
		return tab;
	}

	/** Reads the records of a file: fields separated by blanks, tabs or commas. */
	private static List<String[]> readRecords(String strFile) throws IOException {
		List<String[]> lstRecs = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new FileReader(strFile));
		try {
			String strLine;
			while ((strLine = in.readLine()) != null) {
				strLine = strLine.trim();
				if (strLine.length() == 0 || strLine.startsWith("#")) {
					continue;
				}
				List<String> lstFields = new ArrayList<String>();
				for (String str : strLine.split("[ \t]*,[ \t]*|[ \t]+")) {
					lstFields.add(str.length() == 0 ? "?" : str);
				}
				lstRecs.add(lstFields.toArray(new String[0]));
			}
		} finally {
			in.close();
		}
		return lstRecs;
	}

	/** Returns the index of the named column, -1 if absent. */
	public int indexOf(String strName) {
		for (int i = 0; i < m_arrNames.length; i++) {
			if (m_arrNames[i].equals(strName)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns a field as number, Double.NaN for "?" or unparsable. */
	public double num(int nRow, int nCol) {
		try {
			return Double.parseDouble(m_lstRows.get(nRow)[nCol]);
		} catch (NumberFormatException ex) {
			return Double.NaN;
		}
	}

	/** Tells whether every non-missing value of the column parses as a number. */
	public boolean isNumeric(int nCol) {
		for (String[] arrRow : m_lstRows) {
			if (!arrRow[nCol].equals("?")) {
				try {
					Double.parseDouble(arrRow[nCol]);
				} catch (NumberFormatException ex) {
					return false;
				}
			}
		}
		return true;
	}

	/** Appends a column (last). */
	public void addColumn(String strName, String[] arrValues) {
		int n = m_arrNames.length;
		String[] arrNames = new String[n + 1];
		System.arraycopy(m_arrNames, 0, arrNames, 0, n);
		arrNames[n] = strName;
		m_arrNames = arrNames;
		for (int i = 0; i < m_lstRows.size(); i++) {
			String[] arrOld = m_lstRows.get(i);
			String[] arrRow = new String[n + 1];
			System.arraycopy(arrOld, 0, arrRow, 0, n);
			arrRow[n] = arrValues[i];
			m_lstRows.set(i, arrRow);
		}
	}

	/** Writes the table comma-separated, header line first. */
	public void write(String strFile) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(strFile));
		out.println(String.join(",", m_arrNames));
		for (String[] arrRow : m_lstRows) {
			out.println(String.join(",", arrRow));
		}
		out.close();
		if (out.checkError()) {
			throw new IOException("cannot write " + strFile);
		}
	}
}
