/*
 * A value getter that copies one input attribute's value into an output attribute under another
 * name. configure records the two names and ignores the params element and domain file.
 * consumeTuple does the copy for each tuple. toElement writes the pair back as a get element that
 * has a ref child.
 */
package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Element;

/**
 * This class instances a value getter which basically does nothing and just
 * copies the input value to the output.
 */
public class CopyGetter implements IValueGetter
{
    /** the VERB to create this getter */
    public static final String  VERB        = "copy";
    private String              m_strOutAttr;
    private String              m_strInAttr;

    public void configure(String strOutAttr, String strInAttr,
            Element elmParams, DomFile dom) 
    {
        m_strOutAttr = strOutAttr;
        m_strInAttr =strInAttr;
    }
    
    /**
     * Both maps are checked before any write, so a null map never leaves a partial output.
     */
    public void consumeTuple(Map<String, String> mapInput,
            Map<String, String> mapOutput) throws IOException 
    {
        if (mapInput == null)
        {
            throw new IOException("input tuple is null");
        }
        
        if (mapOutput == null)
        {
            throw new IOException("output tuple is null");
        }
        // For standard maps, an absent input key yields null, and that null is stored under the
        // output name rather than skipped.
        mapOutput.put(m_strOutAttr, mapInput.get(m_strInAttr));
    }
    
    public void configure(IStringSupplier stringResources, Element elmExisting) {}
    
    public String getSummary() { return VERB; }
    
    public String getVerb() { return VERB; }
    
    public void showCustomizingDialog()
    {
    }
    
    /**
     * Builds the get element with for set to the output name and class set to copy. Its params
     * hold a ref carrying the input name.
     */
    public Element toElement()
    {
        if (m_strOutAttr == null) return null;
        if (m_strInAttr == null)  return null;
        // For example, output age from input age returns null, so an identity copy is never
        // written out.
        if (m_strOutAttr.equals(m_strInAttr)) return null; // no identity
        Element elm = new Element("get");
        elm.addAttribute(new Attribute("for", 
                m_strOutAttr));
        elm.addAttribute(new Attribute("class", 
                VERB));
        Element elmParams = new Element("params");
        Element elmRef = new Element("ref");
        elmRef.addAttribute(new Attribute("in",m_strInAttr));
        elmParams.appendChild(elmRef);
        elm.appendChild(elmParams);
        return elm;
    }
}
