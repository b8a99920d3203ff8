/*
 * Runs a preprocessing step that reads a data file from the "in" slot, an optional domain file
 * from "dom" and a recipe from "rec", converts the data with Converter and publishes the resulting
 * temporary file on "out". Both constructors register the slots before anything else, and the XML
 * constructor then restores slot state from xmlData. run brackets the work between helperBeginRun
 * and helperFinishRun. Every failure is reported through helperError and returns without
 * finishing. A "recipe" root with several "conv" children chains them, so each conversion reads
 * the file the previous one wrote.
 */
package evsazo.common.preproc;

import de.noon.NUtils;

import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.io.FileInputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.apache.log4j.Logger;

public class PreprocessingTask extends AbstractTask {
    private static final Logger s_log  = Logger.getLogger( "im.tasks.common" );
    private static final I18n s_i18n = new I18n( ResRoot.class );
    
    private ConnectionSlot m_slotInData = null;
    private ConnectionSlot m_slotInDom = null;
    /**
     * Typed as Object because run accepts the recipe as an SFile to parse, a XOM Document or a
     * ready Element.
     */
    private ConnectionSlot m_slotInRecipe = null;
    private OutputSlot<SFile> m_slotOutFile = null;
    
    public PreprocessingTask( TaskManager tm ) {
        super( tm );      
        registerSlots();
    }
    
    public PreprocessingTask( TaskManager tm, Element xmlData ) {
        super( tm, xmlData, s_log );
        registerSlots();
        // Slots must already be registered here, otherwise initSlotsFromXml has nothing to restore
        // into.
        initSlotsFromXml( xmlData, s_log );
    }

    /**
     * Each field is assigned inside its register call, so the slots are reachable both through the
     * fields and through the task's slot registry.
     */
    protected void registerSlots() {
        registerInputSlot( m_slotInData = new ConnectionSlot( this,
                                                              "in",
                                                              s_i18n,
                                                              SFile.class ) );
        registerInputSlot( m_slotInDom = new ConnectionSlot( this,
                                                             "dom",
                                                             s_i18n,
                                                             SFile.class ) );
        registerInputSlot( m_slotInRecipe = new ConnectionSlot( this,
                                                                "rec",
                                                                s_i18n,
                                                                Object.class ) );

        registerOutputSlot( m_slotOutFile = new OutputSlot<SFile>( this, "out", s_i18n  ) );
    }

    /**
     * An InFile in the slot is cloned, so the converter gets its own object rather than the one
     * held by the slot. A plain SFile is wrapped with the default format and all three flags
     * false. A null return means helperError has already been called.
     */
    private InFile getInFile() {
        Object value = m_slotInData.getValueForced( s_log );
        if( value instanceof InFile ) {
            try {
                return (InFile)(((InFile) value).clone());
            } catch( CloneNotSupportedException e ) {
                helperError( "could not clone infile: "+e.getMessage(), s_log );
                return null;
            }
        } else if( value instanceof SFile ) {
            return new InFile( ((SFile)value).toFile(),
                               FileFormat.defaultFileFormat(),
                               false,
                               false,
                               false );
        } else {
            helperError( "slot "+m_slotInData.getName()+": cannot handle type "+value.getClass().getName(), s_log );
            return null;
        }
    }
    
    public void run() {
        try {
            // If the run cannot begin, the task returns at once without reporting an error or
            // finishing.
            helperBeginRun( s_log );
        } catch( Exception ignoreMe ) { return; }

        try { 
            InFile inFile = getInFile();
            if( inFile == null ) return;
            
            // This file is only opened and written when the root is a single "conv". A "recipe" root
            // replaces it with a fresh file for each conversion.
            SFile oSFile = new SFile(NUtils.genTempFile( "out", m_slotOutFile.getName() ).getAbsolutePath());
            OutFile out = null;

            DomFile domFile = null;
            // The domain file is optional; a null domFile is passed on unchanged to Recipe and
            // Converter.
            SFile dSFile = (SFile)m_slotInDom.getValueForced( s_log );
            if  (dSFile != null)
                domFile = new DomFile ( dSFile.toFile() );
            else 
                s_log.info("dom file is null");
                
            Element    elRecipe = null;
            Object value = m_slotInRecipe.getValueForced( s_log );
            // Unlike the domain file, a recipe is mandatory, and its absence stops the run.
            if( value == null ) {
                helperError( "no recipe given", s_log );
                return;
            }
            if( value instanceof SFile ) {
                Builder parser = new Builder();
                Document doc = parser.build( new java.io.FileInputStream(((SFile)value).toFile()) );
                elRecipe = doc.getRootElement();
            } else if( value instanceof Document ) {
                elRecipe = ((Document)value).getRootElement();
            } else if( value instanceof Element ) {
                elRecipe = (Element)value;
            } else {
                helperError( "unknown recipe type: "+value.getClass().getName(), s_log );
                return;
            }
            // Only the local name is compared, so namespace prefixes on the root do not affect
            // which branch runs.
            if( elRecipe.getLocalName().equals( "recipe" ) ) {
                // recipe with "conv" tags, do as many conversions as are specified.
                Elements conversions = elRecipe.getChildElements("conv");
                // A "recipe" root with no "conv" children is treated as an error rather than as a
                // copy of the input.
                if( conversions.size() > 0 ) {
                    s_log.info( "processing recipe with " + conversions.size() + " conversion(s)" );
                    for( int i=0; i<conversions.size(); ++i ) {
                        s_log.debug("processing conv "+i);
                        Element conversion = conversions.get(i);
                        
                        // Every conversion gets a new temp file, so after the loop oSFile names
                        // the last output. With three convs, conv 0 reads the input and writes A,
                        // conv 1 reads A and writes B, conv 2 reads B and writes C, and C is
                        // published.
                        oSFile = new SFile(NUtils.genTempFile( "out", m_slotOutFile.getName() ).getAbsolutePath());
                        out = new OutFile( oSFile.toFile(), FileFormat.defaultFileFormat() );            
                         
                        Recipe recipe = new Recipe( conversion, domFile );
                        new Converter( inFile, domFile ).convert( recipe, out );
                        
                        // For next conversions, reset the input file to be the just written file
                        if (i < (conversions.size()-1)) {
                            // The next input is read with the format the previous OutFile was
                            // written in, not with the default format.
                            inFile = new InFile( oSFile.toFile(),
                                    out.getFileFormat(),
                                    false,
                                    false,
                                    false );        
                        }
                    }
                    // The output is set only after every conversion in the chain has returned.
                    m_slotOutFile.setValue(oSFile);
                } else {
                    helperError( "no conversions in recipe", s_log );
                    return;
                }
            } else if( elRecipe.getLocalName().equals( "conv" ) ) {
                // just a single conversion
                Recipe recipe = new Recipe( elRecipe, domFile );
                out = new OutFile( oSFile.toFile(), FileFormat.defaultFileFormat() );
                new Converter( inFile, domFile ).convert( recipe, out );
                m_slotOutFile.setValue( oSFile );
            } else {
                helperError( "unknown root element in recipe: "+elRecipe.getLocalName(), s_log );
                return;
            }
            
            // Reached only on success, since each error branch above returns first.
            helperFinishRun( s_log );
        } catch( Exception e ) {
            e.printStackTrace();
            // Any exception, including XML parse errors from Builder and IOExceptions from Recipe,
            // is reported through helperError instead of propagating out of run.
            helperError( e, s_log );
        }
    }

    /**
     * Builds a new icon from the "rowselect-small.gif" resource next to ResRoot on each call.
     */
    public static Icon getSmallIcon(){
        return new ImageIcon( NUtils.createImage( ResRoot.class, "rowselect-small.gif" ) );
    }
}
