package evsazo.common.preproc;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;

/**
 * Mapping from physical file to (Char, Class) pairs.
 * In order to give the scan automaton access to pushback and multicharacters, all nontrivial
 * functionality regarding the physical source is met here.
 **/
public class CharacterSource {
    private PushbackReader pbr = null;
    private int currchar = 0;
    private FileFormat m_ff;
    
    /**
     * Opens the given File for reading, classifying characters by the given FileFormat.
     * @param src the file in external format
     * @param ff the file format description
     * @throws IOException
     */
    public CharacterSource(File src, FileFormat ff) throws IOException {
        m_ff = ff;
        pbr = new PushbackReader(new FileReader(src));
    }
    public int getChar() {
    	try {
			currchar = pbr.read();
			return currchar;
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return -2;
    }
    public void ungetChar() {
    	try {
			pbr.unread(currchar);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    public int getChClass() {
        return m_ff.getChClass((char)currchar);
    }
}
