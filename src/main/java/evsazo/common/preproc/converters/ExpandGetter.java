package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;
import java.util.Map;

import nu.xom.Element;

/**
 * This class is a pseudo value getter. As such, it is implemented like a 
 * value getter but its purpose is completely different. It just expands
 * the attribute definitions with name<tt>=</tt>value. If it is missing in the
 * input, the name followed by <tt>=NA</tt> is written to the output line.
 * 
 * If this getter is used, the output settings of the destination must be 
 * set to be in the attribute-value format.
 */
public class ExpandGetter implements IValueGetter
{
    /** the VERB to create this getter */
    public static final String  VERB        = "expand";
    private String              m_strOutAttr;
    private String              m_strInAttr;    //which inAttribute is copied.  
    
    
    
    
    public void configure(String outAttr, String inAttr, Element elements, DomFile domFile)
    {
        m_strOutAttr=outAttr;
        m_strInAttr=inAttr;

    }

    public void configure(IStringSupplier stringResources, Element elements) {
    }

    public void consumeTuple(Map<String, String> tupleIn, Map<String, String> tupleOut)
            throws IOException {
        
        if (tupleIn == null)
        {
            throw new IOException("input tuple is null");
        }
        
        if (tupleOut == null)
        {
            throw new IOException("output tuple is null");
        }
        
        String valueIn=tupleIn.get(m_strInAttr);
        
        if (valueIn==null){
            valueIn="NA";
        }
        tupleOut.put(m_strOutAttr, m_strOutAttr+"="+valueIn);
        
        
        
    }

    public String getSummary() {
        return "";
    }

    public String getVerb() {
        return VERB;
    }

    public void showCustomizingDialog() {
    }

    public Element toElement() {
        return new Element("get");
    }


}
