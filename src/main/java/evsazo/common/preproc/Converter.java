package evsazo.common.preproc;

import java.io.IOException;
import java.util.Map;

public class Converter {

    private InFile m_in = null;
    
    /**
     * Creates a new Converter object.
     * @param fIn InFile
     * @param dFile DomFile
     */
    public Converter(InFile fIn, DomFile dFile) {
        m_in = fIn;
    }
    
    /**
     * Performs the actual conversion from InputDom to OutputDom.
     * @param recipe Recipe
     * @param fout File to write output to
     */
    public void convert(Recipe recipe, OutFile fout) {
    	boolean bAddHeader = true;
    	Map<String, String> outTuple = null;
    	try{ 
    		while ((outTuple = m_in.nextTuple()) != null) {
    			fout.writeTuple(recipe.getOutputTuple(outTuple), bAddHeader);
    			bAddHeader = false;
    		}
    		//signal closing of file
    		fout.close();
    	}catch(IOException ioe) {
    		ioe.printStackTrace();
    	}
    	
    }  
    
    private void dumpTuple(Map<String, String> tup) {
        for (String k : tup.keySet()) {
            System.out.println(k + "-->" + tup.get(k));
        }
    }
}
