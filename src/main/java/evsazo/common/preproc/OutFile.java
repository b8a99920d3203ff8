/*
 * Writes tuples as delimited text, using the first field separator and the first record separator
 * of the given FileFormat. The column order comes either from writeHeader or from the key set of
 * the first tuple written. Values absent from a tuple are written as the format's missing-value
 * marker. Callers write the tuples and then call close to flush the writer.
 */
package evsazo.common.preproc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Writes tuples to a file formatted according to a given FileFormat description.
 */
public class OutFile {
    private FileWriter m_fw;
    private FileFormat m_ff;
    private List<String> m_lstAttributes = null;

    public OutFile(File foutpath, FileFormat ff) throws IOException {
        m_fw = new FileWriter(foutpath);
        m_ff = ff;
    }

    /**
     * Fixes the column order for later tuples and writes the names as one record.
     */
    public void writeHeader(List<String> lstAtt) throws IOException {
    	if (m_fw == null) {
    		return;
    	}
    	m_lstAttributes = lstAtt;
    	int nItems = lstAtt.size();
    	for (int i = 0; i < nItems; i++) {
    		m_fw.write(lstAtt.get(i));	
    		if (i < nItems -1) {
        		m_fw.write(m_ff.getFieldSeps()[0]);		    			
    		} else {
    			m_fw.write(m_ff.getRecordSeps()[0]);
    		}
    	}
    }
    public void writeTuple(Map<String, String> tuple, boolean bIsFirstLine) throws IOException {
        if (m_fw == null) {
            return;
        }
        // Without a header, the column order is the key iteration order of the first tuple's map;
        // keys that appear only in later tuples are not written.
        if (m_lstAttributes == null) {
            m_lstAttributes = new Vector<String>(tuple.keySet());
        }
        if (bIsFirstLine) {
        	int nItems = m_lstAttributes.size();
        	for (int i = 0; i < nItems; i++) {
        		String sItem = m_lstAttributes.get(i);
        		m_fw.write(sItem);	
        		if (i < nItems -1) {
            		m_fw.write(m_ff.getFieldSeps()[0]);		    			
        		} else {
        			m_fw.write(m_ff.getRecordSeps()[0]);
        		}
        	}
        }
        int nItems = m_lstAttributes.size();
        for (int i = 0; i < nItems; i++) {
        	// With attributes a and b and the default format, the tuple {a=1} is written as 1,?
        	// followed by a newline.
        	String s = tuple.get(m_lstAttributes.get(i));
    		if (s==null)
    			s = m_ff.getMissingValue();
    		m_fw.write(s);
    		if (i < nItems -1)
        		m_fw.write(m_ff.getFieldSeps()[0]);
    		else
    			m_fw.write(m_ff.getRecordSeps()[0]);
    	}
    }
    
    public void close() throws IOException {
    	if (m_fw == null) {
            return;
        }
    	m_fw.flush();
        m_fw.close();
    }
    
    /**
     * Returns a copy, so changes to it do not affect this writer.
     */
    public FileFormat getFileFormat() {
    	return new FileFormat(m_ff);
    }
}
