/*
 * Forwards a recipe held by an editable RecipeSlot to the "rec" output, in a form that a
 * preprocessing task can take as its recipe input. Both constructors register the slots, and the
 * XML constructor then restores their state from xmlData. run copies the slot's current value to
 * the output between helperBeginRun and helperFinishRun.
 */
package evsazo.common.preproc;

import de.noon.NUtils;

import evsazo.common.preproc.gui.RecipeSlot;
import evsazo.common.res.ResRoot;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class RecipeTask extends AbstractTask {
    private static final Logger s_log  = Logger.getLogger( "im.tasks.common" );
    private static final I18n s_i18n = new I18n( ResRoot.class );
    
    private RecipeSlot m_slotInRecipe = null;
    private ConnectionSlot m_slotInDomain = null;
    private OutputSlot<Object> m_slotOutRecipe = null;
    
    public RecipeTask( TaskManager tm ) {
        super( tm );      
        registerSlots();
    }
    
    public RecipeTask( TaskManager tm, Element xmlData ) {
        super( tm, xmlData, s_log );
        registerSlots();
        initSlotsFromXml( xmlData, s_log );
    }

    protected void registerSlots() {
        // The "simple_recipe.xml" resource is loaded from the gui resource package on every slot
        // registration, so on each construction, and is handed to the RecipeSlot.
        String sample_recipe = NUtils.loadTextFile( evsazo.common.preproc.gui.res.ResRoot.class.getResourceAsStream( "simple_recipe.xml" )).toString();
        
        // Slots must be registered before initSlotsFromXml runs in the XML constructor.
        registerInputSlot( m_slotInDomain = new ConnectionSlot( this,
                                                                "dom",
                                                                s_i18n,
                                                                SFile.class ) );
        registerInputSlot( m_slotInRecipe = new RecipeSlot( this,
                                                                "raw",
                                                                s_i18n,
                                                                sample_recipe,
                                                                s_log ) );
        registerOutputSlot( m_slotOutRecipe = new OutputSlot<Object>( this,"rec",s_i18n ) );
    }

    public void run() {
        try {
            helperBeginRun( s_log );
        } catch( Exception ignoreMe ) { return; }

        // The value is forwarded without conversion, so PreprocessingTask must find it to be an
        // SFile, a Document or an Element.
        m_slotOutRecipe.setValue( m_slotInRecipe.getValue( s_log ) );
        helperFinishRun( s_log );
    }
}
