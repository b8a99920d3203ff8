/*
 * Turns one "conv" element into attribute changes and per-attribute value getters, then maps input
 * tuples to output tuples. The constructor reads the "attributes" section before the "getters"
 * section, because each getter looks up its input attribute in the changes map. getOutputTuple
 * builds an output-to-input attribute map once, from the first tuple it sees. It reuses that map
 * for every later tuple and runs one getter per output attribute.
 */
package evsazo.common.preproc;

import evsazo.common.preproc.converters.CopyGetter;
import evsazo.common.preproc.converters.GetterCollection;
import evsazo.common.preproc.converters.IAttributeModifier;
import evsazo.common.preproc.converters.IValueGetter;
import evsazo.common.preproc.converters.NewModifier;
import evsazo.common.preproc.converters.RemoveModifier;
import evsazo.common.preproc.converters.RenameModifier;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.apache.log4j.Logger;

public class Recipe {
    private static final Logger s_log  = Logger.getLogger( "im.tasks.common" );
    
    private DomFile m_dom = null;
    private Document m_docRec = null;
    /**
     * Maps an output attribute name to the input attribute it comes from; getOutputTuple treats a
     * null value as an attribute that is dropped from the output.
     */
    private Map<String,String> m_mapAttributeChanges = new HashMap<String,String>();
    private Map<String,IValueGetter> m_mapValueGetters = new HashMap<String,IValueGetter>();
    /**
     * Stays null until the first getOutputTuple call and is never rebuilt afterwards.
     */
    private Map<String,String> m_mapOutToInAttrs = null;
    
    /**
     * Static and shared by every Recipe; the keys are the element local names matched in
     * initAttributes.
     */
    private static Map<String,IAttributeModifier> s_mapAttributeMods = new HashMap<String,IAttributeModifier>();
    
    static {
        s_mapAttributeMods.put("new", new NewModifier());
        s_mapAttributeMods.put("rename", new RenameModifier());
        s_mapAttributeMods.put("remove", new RemoveModifier());
    }
    
    public Recipe( Element convRoot, DomFile dom ) throws IOException {
        m_dom = dom;
        Element elAttrChg = convRoot.getFirstChildElement( "attributes" );
        Element elGetters = convRoot.getFirstChildElement( "getters" );
        // A missing "attributes" or "getters" section leaves its map empty, so by default every
        // input attribute is copied through.
        if( elAttrChg != null )
            initAttributes( elAttrChg.getChildElements() );
        if( elGetters != null )
            initGetters( elGetters.getChildElements( "get" ) );
    }
    
    /**
     * Only "new", "rename" and "remove" elements are accepted; any other element is an
     * IOException. Each adds its entry to m_mapAttributeChanges.
     */
    private void initAttributes( Elements d ) throws IOException {
        int n = d.size();
        for( int i=0; i<n; ++i ) {
            Element elAttrChg = d.get( i );
            IAttributeModifier mod = s_mapAttributeMods.get( elAttrChg.getLocalName() );
            if( mod == null )
                throw new IOException( "unknown attribute change: "+elAttrChg.getLocalName() );
            mod.modify( elAttrChg, m_mapAttributeChanges );
        }
    }
    
    private void initGetters( Elements d ) throws IOException {
        int n = d.size();
        for( int i=0; i<n; ++i ) {
            Element elGetter = d.get( i );
            String outAttr = null;
            try {
                outAttr = elGetter.getAttributeValue( "for" );
                s_log.debug("output attribute: "+outAttr );
                
                IValueGetter gtr = GetterCollection.createInstance( elGetter.getAttributeValue( "class" ) );
                if( gtr == null )
                    throw new Exception( "could not create getter: "+elGetter.getAttributeValue( "class" ) );
                
                // An entry such as "name" to "label" makes the getter for output "name" read input
                // "label"; without an entry the getter reads the attribute of the same name.
                String inAttr = m_mapAttributeChanges.get( outAttr );
                if( inAttr == null )
                    inAttr = outAttr;
                
                gtr.configure( outAttr, inAttr, elGetter.getFirstChildElement("params"), m_dom );
                
                // A later "get" with the same "for" value replaces the earlier getter.
                m_mapValueGetters.put( outAttr, gtr );
            } catch( Exception e ) {
                // Any failure, including a missing class or a configure error, is wrapped as an
                // IOException and aborts the constructor.
                throw new IOException(e);
            }
        }
    }
    
    public Map<String,String> getOutputTuple( Map<String,String> inTuple ) throws IOException {
        HashMap<String,String> tResult = new HashMap<String,String>();
        
        // The first tuple's keys fix the columns, so a key that appears only in later tuples never
        // reaches the output.
        if( m_mapOutToInAttrs == null ) {
            // initialize map of all output attributes and where they come from in the input.
            m_mapOutToInAttrs = new HashMap<String,String>();
            // insert all from input tuple.
            for( String out : inTuple.keySet() ) {
                System.out.println(out);
                m_mapOutToInAttrs.put( out, out );
            }
            // now add all that were renamed, in theory this can also be used for copying
            // an attribute one-on-one to a second attribute in the output.
            for( String out : m_mapAttributeChanges.keySet() ) {
                String in = m_mapAttributeChanges.get( out );
                if( in == null ) {
                    // attribute was removed and is not placed anywhere in the output
                    m_mapOutToInAttrs.remove( out );
                } else {
                    m_mapOutToInAttrs.put( out, in );
                }
            }
        }
        
        // now, let's run transformers over the output values.
        // if no transformer was defined above, a CopyGetter will be created.
        for( String outAttr : m_mapOutToInAttrs.keySet() ) {
            IValueGetter gtr = m_mapValueGetters.get( outAttr );
            if( gtr == null ) {
                // A new CopyGetter is built on each call for every unconfigured attribute; it gets
                // the input name but no params and no domain file.
                gtr = new CopyGetter();
                gtr.configure( outAttr, m_mapOutToInAttrs.get( outAttr ), null, null );
            }
            // Each getter writes its own entries into tResult from the full input tuple.
            gtr.consumeTuple( inTuple, tResult );
        }
            

        return tResult;
    }
    
}
