package evsazo.common.preproc;

import evsazo.utils.Utils;

import java.util.Arrays;

/** 
 * Holds a description of the physical structure of an input or output file.
 * The description comprises symbol classes and dictionaries. 
 */
public class FileFormat {

    // character classes
    public static final int C_OTHER = 0;
    public static final int C_FIELDSEP = 1;
    public static final int C_RECORDSEP = 2;
    public static final int C_BLANK = 3;
    public static final int C_QUOTE = 4;
    public static final int C_EOF = 5;
    
    // character dictionaries for defined classes.
    private char[] m_arrRecordSeps;
    private char[] m_arrFieldSeps;
    private char[] m_arrBlanks;
    private char[] m_arrQuotes;
    private char m_chMissingValue;
    
    // settings for each possible character
    private int[] m_cclasses = new int[256];

    /**
     * Makes a new format description for a physical file according to the given fields.
     * C_OTHER class is at 0, so a character not occurring in any of the group has this class implicitly
    */ 
    public FileFormat(char[] recsep, char[] fldsep, char[] blanks, char[] quotes, char chMissingValue) {
        m_arrRecordSeps = Arrays.copyOf(recsep, recsep.length);
        m_arrFieldSeps = Arrays.copyOf(fldsep, fldsep.length);
        m_arrBlanks = Arrays.copyOf(blanks, blanks.length);
        m_arrQuotes = Arrays.copyOf(quotes, quotes.length);
        m_chMissingValue = chMissingValue;
        setClasses();
    }
    
    /**
     * Copy constructor
     * @param src the format description to copy.
     */
    public FileFormat(FileFormat src) {
        m_arrRecordSeps = Arrays.copyOf(src.m_arrRecordSeps, src.m_arrRecordSeps.length);
        m_arrFieldSeps = Arrays.copyOf(src.m_arrFieldSeps, src.m_arrFieldSeps.length);
        m_arrBlanks = Arrays.copyOf(src.m_arrBlanks, src.m_arrBlanks.length);
        m_arrQuotes = Arrays.copyOf(src.m_arrQuotes, src.m_arrQuotes.length);
        m_chMissingValue = src.m_chMissingValue;
        setClasses();
    }
    
    private void setClasses() {
        for (int i = m_arrRecordSeps.length; --i >= 0; ) {
            m_cclasses[m_arrRecordSeps[i]] = C_RECORDSEP;
        }
        for (int i = m_arrFieldSeps.length; --i >= 0; ) {
            m_cclasses[m_arrFieldSeps[i]] = C_FIELDSEP;
        }
        for (int i = m_arrBlanks.length; --i >= 0; ) {
            m_cclasses[m_arrBlanks[i]] = C_BLANK;
        }
        for (int i = m_arrQuotes.length; --i >= 0; ) {
            m_cclasses[m_arrQuotes[i]] = C_QUOTE;
        }        
    }
    
    public char[] getRecordSeps() { return m_arrRecordSeps; }
    public char[] getFieldSeps() { return m_arrFieldSeps; }
    public char[] getBlanks() { return m_arrBlanks; }
    public char[] getQuotes() { return m_arrQuotes; }
    
    /**
     * @param ch character of interest
     * @return the class of this character
     */
    public int getChClass(char ch) {
        if (ch < 0) {
            return C_EOF;
        }
        if (ch >= m_cclasses.length) {
            return C_OTHER;
        }
        return m_cclasses[ch];
    }

    public String getMissingValue() {
        return new String(new char[] { m_chMissingValue });
    }

    /**
     * some reasonable default formatting settings
     */
    public static FileFormat defaultFileFormat() {
        return new FileFormat(
                "\n\r".toCharArray(),
                ",".toCharArray(),
                " \t".toCharArray(),
                "'\u00b4`".toCharArray(), '?');
    }

    public void dump() {
        System.out.println("records: " + Utils.hexDump(m_arrRecordSeps));
        System.out.println("fields:  " + Utils.hexDump(m_arrFieldSeps));
        System.out.println("blanks:  " + Utils.hexDump(m_arrBlanks));
        System.out.println("quotes:  " + Utils.hexDump(m_arrQuotes));
    }
}
