package evsazo.common.preproc.converters;

import java.util.Map;

import nu.xom.Element;

/**
 * Interface for all attribute modifiers. The purpose of these modifiers
 * is to implement different trivial conversions regarding attribute order,
 * existence and name.
 */
public interface IAttributeModifier
{
    /**
     * apply the modifier
     * @param params a DOM structure containing the parameters for this modifier. It's a 
     *        &lt;modifier .../&gt; element.
     * @param tuple a map of name-value pairs representing all available attributes. This
     *        method can just add names or set the values to null, thus declaring the 
     *        name as deleted. This is how the attribute or its modifiers communicate
     *        with each other.
     */
    public void modify(Element params, Map<String, String> tuple);
}
