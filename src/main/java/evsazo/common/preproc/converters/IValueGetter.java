package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;
import java.util.Map;

import nu.xom.Element;

/**
 * Interface for all getters.
 * This interface has been design to let you think about the flow of constructing
 * the getter: 
 * <ul>
 * <li>
 *  Initially, when the instance for the getter class is created, 
 *  the attributes must be null - or be set so that they have no effect 
 *  for the complete run.
 * </li>
 * <li>
 *  After this, the static part <em>configure</em> is called. These are parameters
 *  for this value getter resulting in <em>no transformation</em> of any kind. 
 *  Think of it as transforming datatype<em>String</em> 
 *  to<em>checked String</em>. Other static data like domain values of the change-ratio
 *  are transformed to output attributes. We could stop here.
 * </li>
 * <li>
 *  Now follows the <em>dynamic part</em>. These are parameters influencing the 
 *  output values for the given string. If the static part is  parsed from Strings or
 *  XML elements, the constants (string/XML) forma  technical 
 *  transformation from Strings to Xom - nothing else!
 *</li>
 * </ul>
 */
public interface IValueGetter
{
    /**
     * initialize this getter with the property names
     * @param strAttribute1 name of propery 1
     * @param strAttribute2 name of propery 2
     * @param elmParams
     * @param dom
     * @throws IOException
     */
    void configure(String strAttribute1, String strAttribute2,
         Element elmParams,  DomFile dom) throws IOException;

    /**
     * initialize this getter from string resources and an existing element
     * @param stringResources
     * @param elmExisting
     */
    void configure(IStringSupplier stringResources, Element elmExisting);
    
    /** computes the output values from the input tuple */
    void consumeTuple(Map<String, String> mapInput, 
        Map<String, String> mapOutput) throws IOException;
    
    /** shows a dialog to customize this getter */
    void showCustomizingDialog();
    
    String getSummary();

    /**
     * @return 
     * <ul>
     * <li><b>null</b> if this component is rather trivial and does not need to
     *          be a separate element like 'copy'</li>
     * <li>the &lt;get &gt; element describing this instance</li>
     * </ul>
     */
    Element toElement();
    
    String getVerb();
}
