package evsazo.common.preproc.converters;

import java.util.Map;

import nu.xom.Element;

/**
 * This class instances an attribute modifier which is able to delete the
 * attribute. This is not a very useful modifier because getting from an
 * attribute is not possible, then.
 */
public class RemoveModifier implements IAttributeModifier
{
    /** 
     * the map contains the potential values of the attributes. 
     * Maybe, a key is already deleted by executing this method. If not,
     * this method deletes the attribute.  
     */
    public void modify(Element elmParams, Map<String, String> mapInput)
    {
        mapInput.put(elmParams.getAttributeValue("in"), null);
    }
}
