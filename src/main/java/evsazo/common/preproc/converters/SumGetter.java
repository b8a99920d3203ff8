/*
 * Adds up the numeric values of several input attributes into one output attribute. configure
 * collects the attribute names from the attr children of the params element and ignores the input
 * attribute name. consumeTuple parses and sums those values for each tuple. toElement returns
 * null, so this getter is never written as a get element.
 */
package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * This class instances a value getter which builds the sum over the attributes
 * given with the elmParams call.
 */
public class SumGetter implements IValueGetter
{
    /** the VERB to create this getter */
    public static final String  VERB        = "sum";
    private String              m_strOutAttr;
    private List<String>        m_lstAttrs;

    public SumGetter()
    {
        m_lstAttrs = new Vector<String>();
    }
    
    public void configure(String strOutAttr, String strInAttr,
            Element elmParams, DomFile dom) 
    {
        m_strOutAttr = strOutAttr;
        // Only direct attr children are read, in document order, and each contributes its name
        // attribute.
        Elements collAttrElms = elmParams.getChildElements("attr");
        int nSize = collAttrElms.size();
        for (int i=0; i<nSize; i++)
        {
            Element elm = collAttrElms.get(i);
            m_lstAttrs.add(elm.getAttributeValue("name"));
        }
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
        double dValue = 0.0;
        for (String item: m_lstAttrs)
        {
            String strInput = mapInput.get(item);
            // An empty value counts as zero.
            if (strInput.equals(""))
            {
                strInput="0";
            }
            try
            {
                // For example, values 2, empty and 3.5 sum to 5.5, written as 5.5. Whole sums are
                // written with a trailing .0, such as 5.0, and an empty list gives 0.0.
                dValue += Double.parseDouble(strInput);
            }
            catch (Exception ex)
            {
                // The offending attribute name is printed, and the parse error is wrapped in an
                // IOException, so no output is written for this tuple.
                System.out.println("attribute: " + item);
                throw new IOException(ex);
            }
        }
        mapOutput.put(m_strOutAttr, String.valueOf(dValue));
     }
    
    public void configure(IStringSupplier stringResources, Element elmExisting) {}
    
    public String getSummary() { return ""; } // do not display anything in the
                                              // list of gtrs
    
    public String getVerb() { return VERB; }
    
    public void showCustomizingDialog() {}
    
    /** 
     * this is a pseudo getter, thus it does not occur in 'get' elements.
     */
    public Element toElement()
    {
        return null;
    }
}
