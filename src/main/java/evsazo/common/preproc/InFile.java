package evsazo.common.preproc;

import evsazo.remote.SFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a file formatted according to a given FileFormat description.
 * It is assumed that the first record of the file denotes the attributes.
 */
public class InFile extends SFile {
    private Automaton m_scan;
    private List<String> m_lstAttributes = null;
    private boolean m_bTrimTuples=false;
    private FileFormat m_ff;
    public InFile(File fIn, FileFormat ff, boolean jointdelims, boolean stripquotes, boolean trimtuples) {
    	m_lstAttributes = new Vector<String>();
        m_file = fIn;
        m_ff = ff;
        m_ff.dump();
        try {
            CharacterSource dsi = new CharacterSource(m_file, ff);
            m_scan = new Automaton(dsi, jointdelims, stripquotes);
            m_bTrimTuples=trimtuples;
            System.out.println("trimtuples: " + m_bTrimTuples);
            m_lstAttributes = nextValueList();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return new InFile(m_file, m_ff, m_scan.getJoinSeps(), m_scan.getStripQuotes(), m_bTrimTuples);
    }
    
    public List<String> nextValueList() throws IOException {
    	List<String> ret = null;
    	String f= null;
        try {
	        while((f = m_scan.nextField()) != null) {
	            if (ret == null) {
	                ret = new Vector<String>();
	            }
	            ret.add(f);
	
	            if (m_scan.isEOR()) {
	                break;
	            }
	        }
	        if ((ret != null) && m_bTrimTuples) {
		        if (ret.size()>=1 && ret.get(0).equals("")) {
		        	ret.remove(0);
		        }
		        if (ret.size()>=1 && ret.get(ret.size()-1).equals("")) {
		        	ret.remove(ret.size()-1);
		        }
	        }
        }
        catch (Exception e) {
                System.out.println("f=|" + f + "|");
                throw new IOException(e);
        }
        return ret;
    }

    /**
     * Returns the next non-empty tuple.
     * Values beyond the known attributes are stored under the attribute "PHANTOM".
     * @return a tuple (i.e. a mapping from attribute to value) or null.
     * @throws IOException
     */
    public Map<String,String> nextTuple() throws IOException {
    	List<String> lstStrings = null;
        while((lstStrings = nextValueList()) != null) {
        	if (!((lstStrings.size() == 0) || ((lstStrings.size() == 1) && 
        		lstStrings.get(0).equals("")))) {
        		break;
        	}
        }
		if (lstStrings == null) {
			return null;
		}
        Map<String,String> map = new HashMap<String,String>();
        String att = "";
        for (int i = 0; i < lstStrings.size(); i++) {
        	if (i > m_lstAttributes.size()-1) {
        		System.out.println("ran out of attributes, last " + "attribute: " + att);
        		att="PHANTOM";
        	}
        	else {
        		att = m_lstAttributes.get(i);
        	}
            map.put(att, lstStrings.get(i));
        }
        return map;
    }
    
    /**
     * Returns the attributes as a list.
     * @return the attributes as a list. Returns null, if the file has no records.
     */
    public List<String> getAttributes() { 
    	return m_lstAttributes; 
    }
}
