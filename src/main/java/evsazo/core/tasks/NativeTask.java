package evsazo.core.tasks;

import de.noon.NUtils;
import de.noon.NVectorMap;
import de.noon.osdep.OsHelper;

import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.StringSlot;
import evsazo.gui.res.ResRoot;
import evsazo.remote.SFile;
import evsazo.utils.I18n;

import java.util.List;
import java.util.Vector;

import nu.xom.Element;

import org.apache.log4j.Logger;

/**
 * Executes native (compiled) software tools. Tries to be generic, so derived classes would not
 * need any more to be customized, but parts, which are unique to a particular software tool can
 * be overriden.
 *
 */
public class NativeTask extends AbstractTask {

    /**
     * NativeTask is not declared Serializable either, so this constant has no effect here.
     */
    static final private long serialVersionUID = 1000L;
    static private final Logger s_log = Logger.getLogger("im.tasks");
    static private final I18n s_i18n = new I18n(ResRoot.class);


    // attributes
    /** Navigation pointer to the executable with complete path. */
    protected String        m_strCommand = "";

    /** Input slot for hdr (mined database) file, if needed, else <c>null</c>. */
    protected ConnectionSlot    m_slotInHdrFile = null;

    /** Maps files being used by the OS exe, which should be passed before the <c>*.hdr</c> file. */
    protected NVectorMap<String,ConnectionSlot>      m_mapInSlotsBeforeHdr   = new NVectorMap<>();
    /** Maps files being used by the OS exe, which should be passed after the <c>*.hdr</c> file. */
    protected NVectorMap<String,ConnectionSlot>      m_mapInSlotsAfterHdr    = new NVectorMap<>();

    /** Maps output slot names to slot objects. */
    protected NVectorMap<String, OutputSlot> m_mapOutSlots = new NVectorMap<>();

    /**
     * Stringlist of output slot names for which no temporary file is created during {@link #run()}.
     */
    protected List<String> m_lstOutSlotsExclusions = new Vector<>();

    /** Optional input files, which are passed after the output files. */
    protected NVectorMap<String,ConnectionSlot>      m_mapInSlotsOptionalAtEnd = new NVectorMap<>();

    /**
     * Created in registerSlots() and read unconditionally in run(); it stays null for instances
     * made by the default constructor.
     */
    protected StringSlot    m_slotInParams = null;

    // methods
    /**
     * Creates a new task owned by the given manager.
     */
    public NativeTask( final TaskManager mgrOwner ) {
        super( mgrOwner );
        s_log.trace("");

        // Called after super(), so the unique name is fixed before any slot exists.
        registerSlots();
    }
    public NativeTask(final TaskManager mgrOwner, final Element xmlTask) {
        super(mgrOwner, xmlTask, s_log);
        // Must precede initSlotsFromXml, which looks slots up by name.
        registerSlots();

        // added inputslot values
        initSlotsFromXml(xmlTask, s_log);
    }
    /**
     * Needed from constructor, which cannot be called any more directly by AbstractFactory.
     * You do not have to call it any more.
     */
    public NativeTask() {}

    /**
     * Ends the running native tool, if there is one.
     *
     * @return <code>true</code> if a tool was running.
     */
    @Override
    public boolean abort() {
        if (m_process == null)
            return false;
        m_process.destroy();
        return true;
    }

    /**
     * Methods, which might be called from the derived constructor.
     * Adds input slot paramters, which occur <em>prior</em> the <em>hdr-file</em>.
     * @param strSlotName Var-name looking like <c>m_slot..</c>.
     * @see #addInputAfterHdr(String)
     */
    public void addInputBeforeHdr( String strSlotName ) {
        ConnectionSlot slotNew = null;
        registerInputSlot( slotNew = new ConnectionSlot( this, strSlotName, s_i18n, SFile.class) );
        m_mapInSlotsBeforeHdr.put( strSlotName, slotNew );
    }
    /**
     * If this OSExe needs a hdr-file (mined database), set a flag with this.
     * If you do so, the hdr-slot is patched own its own, but its value is passed respectively.
     *
     * @param bValue    true if the hdr-file option is needed.
     */
    public void setHdr( boolean bValue ) {
        // true registers an input slot named "hdr". false only drops the reference held here.
        if( bValue )
            registerInputSlot( m_slotInHdrFile = new ConnectionSlot(this, "hdr", s_i18n, SFile.class) );
        else
            m_slotInHdrFile = null;
    }
    /**
     * Methods, which might be called from the derived constructor.
     * Adds input slot paramters, which occur <em>after</em> the <em>hdr-file</em>.
     * @param strSlotName Var-name looking like <c>m_slot..</c>.
     * @see #addInputBeforeHdr(String)
     */
    public void addInputAfterHdr( String strSlotName ) {
        ConnectionSlot slotNew = null;
        registerInputSlot( slotNew = new ConnectionSlot( this, strSlotName, s_i18n, SFile.class) );
        m_mapInSlotsAfterHdr.put( strSlotName, slotNew );
    }
    /**
     * Methods, which might be called from the derived constructor.
     * Adds output slot paramters, which occur <em>after</em> the <em>input-files</em>.
     * @param strSlotName
     */
    public void addOutputAfterHdr( String strSlotName ) {
        OutputSlot slotNew = null;
        registerOutputSlot( slotNew = new OutputSlot<SFile>(this, strSlotName, s_i18n) );
        m_mapOutSlots.put( strSlotName, slotNew );
    }
    /**
     * Adds an optional input slot, whose file is passed at the end of the arguments.
     * @param strSlotName
     */
    public void addOptionalInputAtEnd( String strSlotName ) {
        ConnectionSlot slotNew = null;
        registerInputSlot( slotNew = new ConnectionSlot(this, strSlotName, s_i18n, SFile.class) );
        m_mapInSlotsOptionalAtEnd.put( strSlotName, slotNew );
    }
    /**
     * Sets the typical required command string for running this OS stuff.
     * @param strCmd    something like <c>"C:\\bambus\\gogo.exe"</c>.
     */
    public void setCommand( String strCmd ) {
        m_strCommand = strCmd;
    }
    
    /**
     * Argument order: command, params, before-hdr files, "-h <hdr>", after-hdr files, output
     * files, optional files.
     */
    public void run() {
        // derived classes may override this and hook into it via preRun() and postRun()

    	try { helperBeginRun( s_log ); } catch( Exception ex ) { return; }

        // get file names of all slots
        // for each hash, key=slot-name
        NVectorMap<String, SFile> mapInBeforeHdr = new NVectorMap<>();
        NVectorMap<String, SFile> mapInAfterHdr  = new NVectorMap<>();
        NVectorMap<String, SFile> mapOut         = new NVectorMap<>();
        NVectorMap<String, SFile> mapOptSlots    = new NVectorMap<>();

        // get all input file names before *.hdr
        for( String sSlotName : m_mapInSlotsBeforeHdr.keyCollection() ) {
            SFile fi = (SFile) m_mapInSlotsBeforeHdr.get(sSlotName).getValueForced( s_log );
            // A required input without a file ends the run in ERROR before anything is executed.
            if( fi == null ) {
                this.helperError( "file at slot "+ sSlotName +" must not be null!", s_log );
                return;
            }
            mapInBeforeHdr.put( sSlotName, fi );
        }
        // get all input file names after *.hdr
        for( String sSlotName : m_mapInSlotsAfterHdr.keyCollection() ) {
            SFile fi = (SFile) m_mapInSlotsAfterHdr.get(sSlotName).getValueForced( s_log );
            if( fi == null ) {
                this.helperError( "file at slot "+ sSlotName +" must not be null!", s_log );
                return;
            }
            mapInAfterHdr.put( sSlotName, fi );
        }
        // get all "optional slots"
        for( String sSlotName : m_mapInSlotsOptionalAtEnd.keyCollection() ) {
            SFile fi = (SFile) m_mapInSlotsOptionalAtEnd.get(sSlotName).getValueForced( s_log );
            // A missing optional file is simply left out of the argument list.
            if( fi == null ) // optional slots may be empty
                continue;
            mapOptSlots.put( sSlotName, fi );
        }

        // ---------------------------
        if( !isLocal() ) {
        	runRemotely( s_log );
        	return;
        }
        // ---------------------------

        // generate temporary names for out-files
        for( String sSlotName : m_mapOutSlots.keyCollection() ) {
            // Excluded slots get no temp file and no argument, and are not assigned after the run.
            if( m_lstOutSlotsExclusions.contains(sSlotName) ) {
                s_log.debug( "ignoring temp. file creation for slot "+ sSlotName );
                continue;
            }
            OutputSlot slot = m_mapOutSlots.get( sSlotName );
            SFile fi = null;
            try {
                fi = new SFile( NUtils.genTempFile( "out", slot.getName() ).getAbsolutePath() );
            } catch( Exception ex ) {
                this.helperError( "error during dom file generation: "+ ex.getMessage(), s_log );
                return;
            }
            mapOut.put( sSlotName, fi );
        }

        // something to do before?
        this.preRun();

        // create parameter array
        Vector<String> vecArgs = new Vector<>();
        vecArgs.add( m_strCommand );
        // Always the second argument, even when its text is empty.
        vecArgs.add( m_slotInParams.getValue(s_log) );

        // add in-files before hdr
        for( String sSlotName : mapInBeforeHdr.keyCollection() ) {
            vecArgs.add( mapInBeforeHdr.get(sSlotName).getAbsolutePath() );
        }

        // add the hdr-file here as in-file
        if( m_slotInHdrFile != null ) {
            // Read again here. A null hdr file drops the option instead of failing the run.
            SFile fi = (SFile) (m_slotInHdrFile.getValueForced(s_log));
            if( fi != null )
                vecArgs.add( "-h "+ fi.getAbsolutePath() );
        }

        // add in-files after hdr
        for( String sSlotName : mapInAfterHdr.keyCollection() ) {
            vecArgs.add( mapInAfterHdr.get(sSlotName).getAbsolutePath() );
        }

        // add out-files
        for( String sSlotName : mapOut.keyCollection() ) {
            vecArgs.add( mapOut.get(sSlotName).getAbsolutePath() );
        }
        // add optional slots
        for( String sSlotName : mapOptSlots.keyCollection() ) {
            vecArgs.add( mapOptSlots.get(sSlotName).getAbsolutePath() );
        }

        // exec command string, wait until finished and then link all output slots to their respective objects
        StringBuffer strBufCmdOut = null;
        try {
            // A failure here leaves all output slots null, as reset() left them.
            strBufCmdOut = OSDependentStuff.execCommandAndWait( vecArgs, s_log, this );
        } catch( NativeExecutionException ex ) {
            this.helperError( ex, s_log );
            return;
        }
        // transfer the out-files to their output slots
        for( String sSlotName : mapOut.keyCollection() ) {
            // Outputs are assigned only after the command has run without an exception.
            m_mapOutSlots.get(sSlotName).setValue( mapOut.get(sSlotName) );
        }

        // execute command when finished
        this.postRun( strBufCmdOut );
    }

    /**
     * This routine is given so that derived may add some stuff, like osem files.
     */
    public void postRun( StringBuffer sbCmdOut ) {
        // Overrides must still call this, or the state stays RUNNING and the progressor keeps
        // counting.
        helperFinishRun( s_log );
    }
    /**
     * This routine is given so that derived may add some stuff, like osem files.
     */
    public void preRun() {}
    @Override
    protected void registerSlots() {
        s_log.trace("");

        // just init classes and register slots, no gui or whatever
        m_slotInParams = new StringSlot( this, "params", s_i18n, "", s_log );
        registerInputSlot( m_slotInParams );
    }
    public String getHelp() {
    	return OsHelper.getHelp( m_strCommand );
    }
}
