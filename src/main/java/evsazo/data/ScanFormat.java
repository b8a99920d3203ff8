package evsazo.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes how a text table is scanned: which characters separate records and fields, which are
 * blanks, which mark a missing value and which start a comment.
 */
public class ScanFormat {
	/** Character class: record separators. */
	public static final int RECORD = 1;
	/** Character class: field separators. */
	public static final int FIELD = 2;
	/** Character class: blanks. */
	public static final int BLANK = 4;
	/** Character class: missing values. */
	public static final int NULL = 8;
	/** Character class: comment characters. */
	public static final int COMMENT = 16;

	/** The characters of each class. */
	private Map<Integer, String> m_mapChars = new HashMap<Integer, String>();

	/**
	 * @param bDefaults
	 *            <code>true</code> to start with the default characters (the ones a table written by
	 *            the program uses), <code>false</code> to start with no characters at all.
	 */
	public ScanFormat(boolean bDefaults) {
		if (bDefaults) {
			setChars(RECORD, "\n");
			setChars(FIELD, " ,\t");
			setChars(BLANK, " \t\r");
			setChars(NULL, "?");
			setChars(COMMENT, "#");
		}
	}

	/**
	 * Sets the characters of a class.
	 * 
	 * @param nClass
	 *            One of RECORD, FIELD, BLANK, NULL or COMMENT.
	 * @param strChars
	 *            The characters of that class.
	 */
	public void setChars(int nClass, String strChars) {
		m_mapChars.put(nClass, strChars);
	}

	/**
	 * @return The characters of a class, "" when none are set.
	 */
	public String getChars(int nClass) {
		String str = m_mapChars.get(nClass);
		return (str == null) ? "" : str;
	}
}
