/*
 * A value getter that writes the upper-cased value of one input attribute to an output attribute.
 * configure only records the two names, and consumeTuple converts each tuple's value.
 */
package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;
import java.util.Map;

import nu.xom.Element;

/**
 * This class instances a value getter which applies toUpperCase to an input value.
 */
public class UpperCaseGetter implements IValueGetter
{
    public static final String  VERB        = "uppercase";
    private String              m_strOutAttr;
    private String              m_strInAttr;
    
    public void configure(String strOutAttr, String strInAttr,
            Element elmParams, DomFile dom) 
    {
        m_strOutAttr = strOutAttr;
        m_strInAttr = strInAttr;
    }
    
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

        String value = mapInput.get(m_strInAttr);
        // A missing or null input value is written as NA instead of being converted.
        if (value == null)
        {
            mapOutput.put(m_strOutAttr, "NA");
        }
        else
        {
            // toUpperCase without arguments uses the default locale, so the result can differ
            // between locales.
            mapOutput.put(m_strOutAttr, value.toUpperCase());
        }
    }
    
    public void configure(IStringSupplier stringResources, Element elmExisting) {}
    
    public String getSummary() { return ""; }
    
    public String getVerb() { return VERB; }
    
    public void showCustomizingDialog() {}
    
    /**
     * Returning null means this getter is never written as a get element.
     */
    public Element toElement() { return null; }
}
