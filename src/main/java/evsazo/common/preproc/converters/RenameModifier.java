package evsazo.common.preproc.converters;

import java.util.Map;

import nu.xom.Element;

/**
 * This class instances an attribute modifier which just renames the attribute.
 */
public class RenameModifier implements IAttributeModifier
{
    /** 
     * the map contains the potential values of the attributes. 
     * This method deletes the input attribute and adds the output
     * attribute referring to the input name.  
     */
    public void modify(Element elmParams, Map<String, String> mapInput)
    {
        String strInput = elmParams.getAttributeValue("in");
        String strOutput = elmParams.getAttributeValue("out");
        mapInput.put(strInput, null);
        mapInput.put(strOutput, strInput);
    }
}
