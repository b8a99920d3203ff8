/*
 * Base for value getters that keep the output and input attribute names and write themselves back
 * as a "get" element with "for", "class" and a params child, the shape Recipe.initGetters reads.
 * One configure takes names from a recipe and the other takes an IStringSupplier for the output
 * name. Subclasses supply params handling, and the verb is stored as the class.
 */
package evsazo.common.preproc.converters;

import evsazo.common.preproc.DomFile;
import evsazo.common.preproc.gui.IStringSupplier;

import java.io.IOException;

import nu.xom.Attribute;
import nu.xom.Element;

public abstract class AbstractGetter implements IValueGetter {
    protected String m_strOutAttr;
    protected String m_strInAttr;
    
    protected IStringSupplier m_stsOutAttr;
    
    public void configure( String outAttr,
                           String inAttr,
                           Element elParams,
                           DomFile aDomFile ) throws IOException {
        m_strOutAttr = outAttr;
        m_strInAttr = inAttr;
        // elParams may be null, because Recipe passes null when "params" is missing and for copy
        // getters. setParams is skipped then, as in the other configure.
        if( elParams != null )
            setParams( elParams );
    }
    
    /**
     * Unlike the other configure, elParams here is the enclosing element, and its "params" child
     * is looked up before setParams is called.
     */
    public void configure( IStringSupplier outAttr, Element elParams ) {
        m_stsOutAttr = outAttr;
        if( elParams != null ) {
            Element elP = elParams.getFirstChildElement( "params" );
            if( elP != null ) {
                setParams( elP );
            }
        }
    }
    
    public Element toElement() {
        Element el = new Element( "get" );
        // The supplier takes precedence, so its current string is written even when a name was
        // also set by the other configure.
        if( m_stsOutAttr != null ) {
            el.addAttribute( new Attribute( "for", m_stsOutAttr.getString() ) );
        } else {
            el.addAttribute( new Attribute( "for", m_strOutAttr ) );
        }
        // The verb goes into "class", which Recipe passes to GetterCollection.createInstance when
        // the element is read back.
        el.addAttribute( new Attribute( "class", getVerb() ) );
        el.appendChild( getParams() );
        return el;
    }
    
    protected abstract void setParams( Element e );
    protected abstract Element getParams();
}
