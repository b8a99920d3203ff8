package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import nu.xom.Element;

/**
 * This class instances a value getter which does 1:n mapping, like a
 * nominal attribute getting an indicator column for each of the domain
 * values. Note that this getter does only work for nominal attributes.
 */
public class One2ManyGetter extends AbstractGetter
{
    /** the VERB to create this getter */
    public static final String VERB = "one2many";

    /** contains the domain values, used as names of the output attributes */
    private List<String>       m_lstDomainValues;

    /** standard ctor */
    public One2ManyGetter()
    {
        m_lstDomainValues = new Vector<String>();

    } // One2ManyGetter()

    /** 
     * see IValueGetter 
     * Additionally, we copy the domain values as output attributes
     * */
    public void configure(String strOutAttr, String strInAttr,
            Element elmParams, DomFile dom) throws IOException
    {
        super.configure(strOutAttr, strInAttr, elmParams, dom);
        if (dom == null)
        {
            throw new IOException("need a domain file");
        }
        m_lstDomainValues.addAll(dom.getDomain(strInAttr));
    } // configure()

    /** @see IValueGetter */
    public void consumeTuple(Map<String, String> mapInput,
            Map<String, String> mapOutput) throws IOException 
    {
        for (String s : m_lstDomainValues)
        {
            // only one of the possible n attributes gets '1'
            mapOutput.put(s, mapInput.get(m_strInAttr).equals(s) ? "1" : "0");
        } // for
    } // consumeTuple()

    /** @see IValueGetter */
    public String getSummary()
    {
        int nSize = m_lstDomainValues.size();
        return "1:n with " + nSize + " values.";
    } // getSummary

    /** @see IValueGetter */
    public void showCustomizingDialog()
    {
        JOptionPane.showMessageDialog(null, "This getter has no options.");
    } // showCustomizingDialog()

    public String getVerb() 
    { 
        return VERB; 
    }

    protected Element getParams() 
    { 
        return new Element("params");
    }
    
    protected void setParams(Element elmParams) {}
} // class One2ManyGetter
