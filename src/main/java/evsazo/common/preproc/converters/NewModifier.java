package evsazo.common.preproc.converters;

import java.util.Map;

import nu.xom.Element;

/**
 * This class instances an attribute modifier which is able to create a 
 * new attribute with no value. The attribute is then to be filled with a 
 * normal getter.
 */
public class NewModifier implements IAttributeModifier
{
    /** 
     * the map contains the potential values of the attributes. 
     * Maybe, a key is already deleted by executing this method. If not,
     * this method adds the attribute.  
     */
    public void modify(Element elmParams, Map<String, String> mapInput)
    {
        mapInput.put(elmParams.getAttributeValue("out"), 
                elmParams.getAttributeValue("out"));
    }
}
