package evsazo.core.tasks;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import de.noon.NUtils;
import de.noon.gui.NoonUtils;

import evsazo.Application;
import evsazo.core.IMinerModel;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.TaskNodePainter;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.DataExchangeException;
import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.InvalidExpressionException;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.gui.ISlotGui;
import evsazo.gui.res.Icons;
import evsazo.remote.IRemoteRunnable;
import evsazo.remote.IScheduler;

import java.awt.Component;
import java.awt.Image;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

import org.apache.log4j.Logger;

/**
 * Generic task class.
 *
 */
public abstract class AbstractTask implements Runnable {

    /**
     * The class is not declared Serializable, so this constant has no effect on AbstractTask
     * itself.
     */
    private static final long serialVersionUID = 1001L;

    /** Task execution state. */
    public enum TaskState {
        RUNNING,
        OUTPUTS_READY,
        NO_OUTPUTS,
        ERROR
    }



    // ------------------------------------------------
    // attributes
    // ------------------------------------------------

    // execution state
    private TaskState       m_state = TaskState.NO_OUTPUTS;
    private int             m_nProgress = 0;
    private boolean         m_bLocked = false;
    private boolean         m_bEnabled = true;

    /** Manager class owning this task. */
    protected IMinerModel       m_mgrOwner = null;
    /** Name of this task. */
    protected String            m_strName;
    /** Last error message. */
    protected Exception         m_exLastError = null;

    /** Container for miner-gui related stuff, created by @see #getSlotControls(Logger). */
    protected JComponent        m_pnlSlotControls = null;

    protected Image             m_image = Icons.IMAGE_DEFAULT_TASK;
    protected AbstractTask         m_taskParent = null;

    /** May be set by derived classes. */
    protected Process           m_process = null;

    /** Host name (RMI) where this task is to be started, or an empty string (is started local). */
    protected String            m_strHostName = "";

    protected Vector<InputSlot>    m_vecInputSlots = new Vector<>();
    protected Vector<OutputSlot>   m_vecOutputSlots = new Vector<>();



    // ------------------------------------------------
    // construction
    // ------------------------------------------------

    /**
     * Constructor. Creates a new task with a unique name.
     *
     * @param mgrOwner         model instance owning this task.
     */
    public AbstractTask( final TaskManager mgrOwner ) {
        // The constructor parameter is a TaskManager, so the cast in getTaskManager() holds for
        // tasks built here.
        m_mgrOwner = mgrOwner;
        
        boolean bNameIsFree;
        int nIdIterator;
        // Draws ids until one matches no existing task's numeric suffix, regardless of that task's
        // type: if "NativeTask_7" exists, id 7 is rejected for every type.
        do {
            nIdIterator = NoonUtils.nextId();
            bNameIsFree = true;
            String strName;
            Vector<AbstractTask> vecTasks = mgrOwner.getTasks();
            for( AbstractTask task : vecTasks ) {
                strName = task.getName();

                // Only the text after the first underscore is checked. A name without one, or
                // ending in one, cannot block an id.
                int nPosUnderscore = strName.indexOf( "_" );
                if( nPosUnderscore == -1 )
                    continue;
                if( nPosUnderscore == strName.length()-1 )
                    continue;

                // "A_B_3" gives "B_3", which does not parse and is skipped, so such names never
                // block an id.
                String strNameId = task.getName().substring( nPosUnderscore+1, strName.length() );
                try {
                    int nId = Integer.parseInt( strNameId );
                    if( nId == nIdIterator ) {
                        bNameIsFree = false;
                        break;
                    }
                } catch( NumberFormatException e ) {}
            }
        } while( bNameIsFree == false );

        // create name
        m_strName = this.getType() + "_" + String.valueOf( nIdIterator );
    }
    
    /**
     * Base constructur initializing a task from XML.
     *
     * @param mgrOwner         model instance owning this task.
     * @param xmlTask       here, basic information like host and name is read.
     * @param log           a logging facility.
     */
    public AbstractTask( final TaskManager mgrOwner, final Element xmlTask, final Logger log ) {
        log.trace("..., ...");
        m_mgrOwner = mgrOwner;

        // parse name
        m_strName = xmlTask.getAttributeValue( "name" );

        // parse host
        m_strHostName = xmlTask.getAttributeValue( "host" );
        // A missing host attribute means local execution, the same as an empty host from
        // setHostName(null).
        if( m_strHostName == null )
            m_strHostName = "";

        // parse enabled flag
        String strEnabled = xmlTask.getAttributeValue( "enabled" );
        // Enabled and locked keep their field defaults (enabled, unlocked) when the attribute is
        // absent. Any value other than "true", in any case, reads as false.
        if( strEnabled != null )
            m_bEnabled = Boolean.valueOf( strEnabled );

        // parse locked flag
        String strLocked = xmlTask.getAttributeValue( "locked" );
        if( strLocked != null )
            m_bLocked = Boolean.valueOf( strLocked );
    }
    
    /**
     * Default constructor. This constructor is needed for the <c>AbstractFactory</c> class.<br>
     * Use the custom constructor {@link #AbstractTask(TaskManager)} all over your source code.
     */
    public AbstractTask() {
    }

    /**
     * More or less a part of the constructor, but may be used for creating other tasks as well.
     *
     * @param xmlTask
     * @param log
     */
    protected void initSlotsFromXml( final Element xmlTask, final Logger log ) {
        Elements elsSlots = xmlTask.getChildElements( "islot" );
        int nCntSlots = elsSlots.size();

        // Walks the elements backwards, so if two islot elements share a name, the one earlier in
        // the document is applied last and wins.
        for( int i=nCntSlots-1; i>=0; i-- ) {
            Element elNode = elsSlots.get( i );
            InputSlot slot = getInputSlot( elNode.getAttributeValue( "name" ) );
            // Slots are found by name, so registerSlots() must already have run. Slots a subclass
            // registers later are not found and are only warned about.
            if( slot == null ) {
                log.warn( "no slot for element "+ elNode.getAttributeValue( "name" ) +" (yet)" );
                continue;
            }
            // Connection slots take no values from XML here.
            if( (slot instanceof ConnectionSlot) == false )
                slot.initFromXml( elNode, log );
        }
    }

    // ------------------------------------------------
    // implemented/needed stuff
    // ------------------------------------------------

    protected abstract void registerSlots();

    /**
     * The EntityPainter for graphically representing an entity (see models <code>addXMLEntity()</code> method).<br>
     * If your derived class should be painted by a new custom painter, you can override this method and return your painter class instance.
     * Else the default painter is returned by this default implementation.
     * @return The entity's painter, if you override this method.
     */
    public Class<?> getPainterClass() {
        return TaskNodePainter.class;
    }

    /**
     * Gets the name of this task.
     *
     * @return  The task's name or null.
     */
    public String getName() {
    	return m_strName;
    }

    /**
     * Gets the type of this task.
     * The type should be an unambigous string, e.g. "NativeTask". Subsequent calls <c>getType()</c> should return
     * this very string.<br>
     * This is needed by the manager evsazo AbstractFactory and uniquely related to @see #createTask(TaskManager) and
     * @see #createTask(TaskManager, Element).
     *
     * Default implementation will parse the classname and return this.<br>
     * Derivants may override this method for returning an unambigous string not related to the class name,
     * so that the class name may be refactored.
     *
     * @return  The task type.
     */
    public String getType() {
        final String strSplit = "."; // java splits packages by a dot, so the last one holds the class name
        // Class.toString() yields e.g. "class evsazo.core.tasks.NativeTask". The last
        // dot-separated piece, "NativeTask", is the type. Renaming the class changes the type
        // unless this is overridden.
        return NUtils.explode(this.getClass().toString(), strSplit.charAt(0)).lastElement();
    }

    /**
     * Sets the state of this task.
     *
     * @param state The task's new state.
     */
    protected void setState( TaskState state ) {
        // for tasks that are disabled, we do not want to change their state any more;
        // these tasks are good old bastards, doomed to be without work during their eternal life
        if( this.isEnabled() == false )
            return;

        // Any state other than ERROR clears the last error, so an error survives only while the
        // state stays ERROR.
        m_state = state;
        if( m_state != TaskState.ERROR ) {
            setError( null );
        }

        // post a broadcast that this task's state has changed and whoever is interested in it should
        // adjust its internal representation of changed data
        m_mgrOwner.issueStateChanged( this.getName() );
    }
    
    /**
     * Sets the current progress.
     *
     * @param nDegree   The progress degree, where 0 <= degree <= 100.
     */
    protected void setProgress( final int nDegree ) {
        // No range check is made here; the value is stored and broadcast as given.
        m_nProgress = nDegree;
        m_mgrOwner.issueProgressChanged( this.getName(), nDegree );
    }

    /**
     * Gets the current progress of the task.
     *
     * @return  The degree, where 0 <= degree <= 100.
     */
    public int getProgress() {
        return m_nProgress;
    }

    /**
     * Sets the error.
     *
     * @param e  An exception object describing occurred error or <code>null</code>.
     */
    public void setError( final Exception e ){
        m_exLastError = e;
    }

    /**
     * Obtains the last occurred error.
     *
     * @return    An exception object describing the error or <code>null</code> if no error is present.
     */
    public Exception getError(){
        return m_exLastError;
    }
    
    /**
     * Obtains the task's current state.
     *
     * @return The state of this task.
     */
    public final TaskState getState() {
        return m_state;
    }

    protected void registerInputSlot( final InputSlot slot ) {
        m_vecInputSlots.add( slot );
    }

    protected void registerOutputSlot( final OutputSlot slot ) {
        m_vecOutputSlots.add( slot );
    }
    
    /**
     * Gets the task manager this task belongs to.
     *
     * @return The owning task manager.
     */
    public final TaskManager getTaskManager(){
        // Null for tasks made by the default constructor.
        return (TaskManager)m_mgrOwner;
    }

    /**
     * Obtains an output slot identified by its name.
     *
     * @param strName    The output slot's name.
     *
     * @return The slot or null if it wasn't found.
     */
    public OutputSlot getOutputSlot( final String strName ) {
        Iterator<OutputSlot> iterSlots = m_vecOutputSlots.iterator();
        while( iterSlots.hasNext() ) {
            OutputSlot slot = iterSlots.next();
            // Returns the first slot with that name. With duplicate names, later slots are
            // unreachable here.
            if( slot.getName().equals( strName ) )
                return slot;
        }
        return null;
    }

    /**
     * @return The number of output slots.
     */
    public int getNumberOfOutputSlots() {
        return m_vecOutputSlots.size();
    }

    /**
     * Obtains a copy of a hash map containing all output slots identified by their names.
     *
     * @return  A map containing all output slots identified by their names.
     */
    public Map<String, OutputSlot> getOutputSlots() {
        HashMap<String, OutputSlot> hshmapSlots = new HashMap<>();

        Iterator<OutputSlot> iterSlots = m_vecOutputSlots.iterator();
        while( iterSlots.hasNext() ) {
            OutputSlot slotCur = iterSlots.next();
            // With duplicate names, the later slot replaces the earlier one in the map.
            hshmapSlots.put( slotCur.getName(), slotCur );
        }
        return hshmapSlots;
    }

    /**
     * Obtains an input slot identified by its name.
     *
     * @param strName    The input slot's name.
     *
     * @return The slot or null if it wasn't found.
     */
    public InputSlot getInputSlot( final String strName ) {
    	Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slot = iterSlots.next();
            if( slot.getName().equals( strName ) )
                return slot;
        }
        return null;
    }

    /**
     * Obtains a copy of a hash map containing all input slots identified by their names.
     *
     * @return  A map containing all input slots identified by their names.
     */
    public Map<String, InputSlot> getInputSlots() {
    	HashMap<String, InputSlot> hshmapSlots = new HashMap<>();

        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slotCur = iterSlots.next();
            hshmapSlots.put( slotCur.getName(), slotCur );
        }
    	return hshmapSlots;
    }

	/**
	 * Obtains all input connection slots identified by their names.
	 *
	 * @return A map containing all input connection slots identified by their
	 *         names.
     */
    public Map<String, ConnectionSlot> getInputConnectionSlots() {
        HashMap<String, ConnectionSlot> hshmapSlots = new HashMap<>();

        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slotCur = iterSlots.next();
            if( slotCur instanceof ConnectionSlot )
                hshmapSlots.put(slotCur.getName(), (ConnectionSlot)slotCur);
        }
        return hshmapSlots;
    }

    /**
     * Obtains an input connection slot identified by its name.
     *
     * @param strName The input slot's name.
     *
     * @return The connection slot or null if it wasn't found.
     */
    public ConnectionSlot getInputConnectionSlot(final String strName) {
        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while (iterSlots.hasNext()) {
            InputSlot slot = iterSlots.next();
            // Only connection slots match. A plain input slot of the same name yields null.
            if( slot instanceof ConnectionSlot && slot.getName().equals(strName))
                    return (ConnectionSlot) slot;
        }
        return null;
    }

    /**
     * Obtains a copy of a vector containing all parent tasks.
     *
     * @return  A vector containing all parent tasks.
     */
    public List<AbstractTask> getPredecessors() {
        // One entry per connection slot, so a task feeding two slots appears twice. An unconnected
        // slot may contribute its null source.
        Vector<AbstractTask> vecTasks = new Vector<>();
        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slotCur = iterSlots.next();
            if( slotCur instanceof ConnectionSlot )
                vecTasks.add( ( (ConnectionSlot)slotCur ).getSourceTask() );
        }
        return vecTasks;
    }
    
    
    /**
     * Obtains a copy of a vector containing succeeding tasks.
     *
     * @return  A vector containing all direct successors of this task.
     */
    public List<AbstractTask> getSuccessors() {
    	// Looks in the current session's task manager, not in m_mgrOwner.
    	TaskManager mgr = Application.getCurrentSession().getTaskManager();
        Vector<AbstractTask> vecSuccessors = new Vector<>();

        // iterate over all tasks
        Vector<AbstractTask> vecTasks = mgr.getTasks();
        for( AbstractTask taskCur : vecTasks ) {
            Map<String, ConnectionSlot> hshmapInputSlots = taskCur.getInputConnectionSlots();
            Collection<ConnectionSlot> colInputSlots = hshmapInputSlots.values();

            // iterate over input connecgion slots
            for( ConnectionSlot slot:colInputSlots ) {
            	if( slot.getSourceTask() == null )
            		continue;
            	// Matched by name, not by identity. A task linked through several slots is added
            	// once per slot.
            	if( slot.getSourceTask().getName().equals( m_strName ) )
            		vecSuccessors.add( taskCur );
            }
        }
        return vecSuccessors;
    }

    /**
     * Appends the complete dump of this task to a string buffer.
     *
     * @param sb The string buffer to append the dump to.
     */
    public void dump( StringBuffer sb ) {
        sb.append( this.getType() +" "+ m_strName +"\n" );
        sb.append( "{\n" );
        sb.append( "   state   = "+ m_state +";\n" );
        sb.append( "   locked  = "+ m_bLocked +";\n" );
        sb.append( "   enabled = "+ m_bEnabled +";\n" );
        sb.append( "   host    = "+ m_strHostName +";\n" );

        // input slots
        Iterator<InputSlot> itInSlots = m_vecInputSlots.iterator();
        while( itInSlots.hasNext() ) {
            InputSlot slot      = itInSlots.next();
            sb.append( "   islot "+ slot.getName() +" = {"+ slot.getExpression() +"};\n" );
        }

        // output slots
        Iterator<OutputSlot> itOutSlots = m_vecOutputSlots.iterator();
        while( itOutSlots.hasNext() ) {
            OutputSlot  slot   = itOutSlots.next();
            String      strOut = "null";
            try {
                strOut = slot.getValue().toString();
            } catch( NullPointerException e ) {
                strOut = "null";
            } catch( Exception e ) {
                strOut = "Exception: "+ e.getMessage();
            }
            sb.append( "   oslot "+ slot.getName() +" = {"+ strOut +"};\n" );
        }

        sb.append( "}\n\n" );

    }

    /**
     * Creates input controls from the slots for use with the miner GUI applet and returns them as a panel.
     * You do not have to override this method, except you want to override the current layout appearance.
     *
     * @param log                   a logging facility.
     *
     * @return the input slot controls; note, if no input slots where found/registered,
     *         an empty panel is returned.
     */
    public Component getSlotControls( final Logger log ) {

        // leave old controls if still present
        if( null == m_pnlSlotControls ) {

            // which layout? we have two columns and each input needs a row
            ColumnSpec columnSpecLabel  = new ColumnSpec( "fill:350dlu:grow" );
            // Column 2 stays empty; controls are placed only in column 1.
            ColumnSpec columnSpecText   = new ColumnSpec( "fill:10dlu:none" );
            RowSpec    rowSpecInput     = new RowSpec( "fill:max(20dlu;default):none" );

            ColumnSpec columnSpecs[] = { columnSpecLabel, columnSpecText };
            // One row per input slot, each replaced below by the slot's own spec. Slots without a
            // GUI leave trailing rows unused.
            RowSpec    rowSpecs[]    = new RowSpec[ m_vecInputSlots.size() ];
            for( int i=rowSpecs.length-1; i>=0; rowSpecs[i--] = rowSpecInput );
            FormLayout layout = new FormLayout( columnSpecs, rowSpecs );
            CellConstraints cc = new CellConstraints();

            // build controls container
            PanelBuilder builder = new PanelBuilder( layout );
            // FormLayout rows and columns are 1-based.
            int nCurSlotRow = 1; // 1 first row to fill
            Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
            while( iterSlots.hasNext() ) {
                InputSlot slot = iterSlots.next();

                // A slot without a GUI gets no row and no control; the panel is still built.
                if( slot.getGui() == null )
                    log.fatal( "gui is null, slot "+ slot.getName());
                else {
                	layout.setRowSpec( nCurSlotRow, slot.getRowSpec() );
                	builder.add( slot.getGui(), cc.xy( 1, nCurSlotRow ) );
                	nCurSlotRow++;
                }
            }
            // Built once and cached. Later calls reuse the panel and only refresh slot values, so
            // slots registered afterwards never show.
            m_pnlSlotControls = builder.getPanel();
        }

        // prior to returning a new instance of the controls, we must convert input slot values
        // to its gui representation
        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slot = iterSlots.next();
            try {
                // A failed transfer leaves that control showing its previous content.
                slot.doDataExchange( InputSlot.MODEL_TO_GUI, InputSlot.IRRELEVANT, log );
            } catch(DataExchangeException e) {
                // ignored, the gui keeps its state
            }
        }

        // wrap the controls with a borderless scrollpane
        JScrollPane scPane = new JScrollPane( m_pnlSlotControls );
        // A fresh scroll pane on every call. Swing gives a component only one parent, so the
        // cached panel leaves any earlier pane.
        scPane.setBorder( null );
        return scPane;
    }

    /**
     * Copies data in the slot controls to related input slots,
     * creates connections for the connection slots of this task.<br>
     * The routine is used from within the miner GUI applet, after returning the slots controls via getSlotControls().
     * <ol>
     *  <li> Data exchange (gui <-> slot.value) in dry-run.
     *  If this is done without errors, the next step is done.
     *  In case of errors, this routine is aborted with throws <c>SlotControlsValidationException</c>.
     *  In this case it is up to the user to correct input errors.</li>
     *  <li> In a second run, all inputs, which are of type <c>ConnectionSlot</c> are issued a new insert-connection message
     *  to the task manager, which establishes new connections. For all other inputs, data exchange is done again in
     *  "not dry-run" mode, so that really data-objects are copied. Errors here are logged.</li>
     * </ol>
     *
     * @param log   a logger for logging.
     */
    public void setSlotControlsData( final Logger log ) throws SlotControlsValidationException {
        
        // first run: dry-run for data validation
        Vector<String> vecSlotErrors = new Vector<>();

        Iterator<InputSlot> iterSlots = m_vecInputSlots.iterator();
        while( iterSlots.hasNext() ) {
            InputSlot slot = iterSlots.next();

            // copy gui data to slot, dry run
            try {
                // All slots are validated before any slot is written, so one invalid input leaves
                // every slot unchanged.
                slot.doDataExchange( InputSlot.GUI_TO_MODEL, false, log );
            } catch(DataExchangeException e) {

                // collect validation errors
                vecSlotErrors.add( e.getSlotName() +": "+ e.getMessage() );
            }
        }
        
        // were there some errors?
        if( vecSlotErrors.isEmpty() == false )
            throw new SlotControlsValidationException( vecSlotErrors );
        
        // second run: really copy data to slots
        Iterator<InputSlot> iterAllSlots = m_vecInputSlots.iterator();
        while( iterAllSlots.hasNext() ) {
            InputSlot slot = iterAllSlots.next();
            
            // input connection maps to an insert-task-connection message
            if( slot instanceof ConnectionSlot ) {
                ConnectionSlot slotCon = (ConnectionSlot)slot;
                // Connection slots are not written directly. The text in the slot's GUI is sent to
                // the manager as an insert-connection request.
                m_mgrOwner.issueInsertConnection(
                    ((ISlotGui)slotCon.getGui()).getExpression(),
                    this.getName(),
                    slotCon.getName()
                );
            }
            
            // copy input from slot gui to slot
            else {
                // now second run without dry for transferring data into objects
                try {
                   // Differs from the dry run only in the second flag. A failure here is logged
                   // and the remaining slots are still processed.
                   slot.doDataExchange( InputSlot.GUI_TO_MODEL, true, log );
                } catch( DataExchangeException e ) {
                    log.fatal( "data exchange passed in dry run, but failed during solid run: "+ e.getMessage() );
                    e.printStackTrace();
                }
            }
        }
        
        // do output update
        setState( this.getState() );
    }

    /**
     * Resets all output slots to their null state and the task state
     * gets set to <code>TaskState.NO_OUTPUTS</code>.<br>
     * If this task is locked (see @see #setLocked(boolean)), this method will throw an exception and nothing will be done.
     */
    public final void reset( Logger log ) throws TaskLockedException {
    	if( log.isTraceEnabled() )
    		log.trace( this.getName() );

        // Checked before anything changes, so a locked task keeps its outputs and state.
        if( m_bLocked ) {
            log.debug( "task is locked, cannot reset." );
            throw new TaskLockedException();
        }

        Iterator<OutputSlot> iterSlots = m_vecOutputSlots.iterator();
        while( iterSlots.hasNext() ) {
            // On a disabled task the outputs are still cleared, but setState ignores the state
            // change.
            iterSlots.next().setValue( null );
        }
        this.setState( TaskState.NO_OUTPUTS );
    }

    public boolean abort() {
    		return false;
    }
    
    /**
     * Produces the XML representation of the task.
     * This includes type, name, host and enabled/locked status, plus
     * the settings of the input slots.
     *
     * @return The task's xml representation.
     */
    public Element getXml(){

        // Holds the same name, host, enabled and locked attributes that the XML constructor reads
        // back.
        Element xmlTask = new Element( "task" );

        // define header attributes
        xmlTask.addAttribute( new Attribute( "type", this.getType() ) );
        xmlTask.addAttribute( new Attribute( "name", this.getName() ) );
        xmlTask.addAttribute( new Attribute( "host", this.getHostName() ) );
        xmlTask.addAttribute( new Attribute( "enabled", Boolean.toString( isEnabled() ) ) );
        xmlTask.addAttribute( new Attribute( "locked", Boolean.toString( isLocked() ) ) );

        // added inputslot values
        Iterator<InputSlot> iterInputSlots = m_vecInputSlots.iterator();
        while( iterInputSlots.hasNext() ) {
            InputSlot slot = iterInputSlots.next();
            xmlTask.appendChild( slot.getXml() );
        }
        return xmlTask;
    }

    /**
     * Starts the progressor for this task.
     */
    public final void startProgressor() {
        // A new thread per call. It ends once the state leaves RUNNING, so the state must already
        // be RUNNING when this is called.
        new Thread( new Progressor(this) ).start();
    }


    // ----------------------------------------------------
    //
    // PROGRESS THREAD
    //
    // ----------------------------------------------------

    /**
     * Thread class for updating the tasks progress.
     * The tasks progress is estimated by simple counting.
     *
     */
    class Progressor implements Runnable {

        private AbstractTask m_task = null;

        public Progressor( final AbstractTask task ) {
            m_task = task;
        }

        public void run() {

            if( m_task==null )
                return;

            // At one step per 150 ms, progress reaches 100 after about 15 seconds of RUNNING.
            m_task.setProgress( 0 );

            while( m_task.getState() == TaskState.RUNNING ) {
                try {
                    // An interrupt only shortens one wait; the loop still runs until the state
                    // changes.
                    Thread.sleep( 150 );
                } catch( Exception e ) {}

                m_task.setProgress( m_task.getProgress()+1 );
            }
        }
    }


    // ------------------------------------------------
    // REMOTE STUFF
    // ------------------------------------------------

    /**
     * Sets the locked state of this task.
     *
     * @param bLocked If true, locking will be activated, deactivated otherwise.
     */
    public void setLocked( boolean bLocked ) {
        m_bLocked = bLocked;
    }

    /**
     * Gets the current locked state of this task.
     *
     * @return true if locked, false otherwise.
     */
    public boolean isLocked() {
        return m_bLocked;
    }
    
    /**
     * Set this task to be activated or not.
     *
     * @param bEnabled
     *                If true activates the task.
     */
    public void setEnabled(boolean bEnabled) {
        m_bEnabled = bEnabled;
    }

    /**
     * Returns the current activation-state of this task.
     *
     * @return true when this task is enabled.
     */
    public boolean isEnabled() {
        return m_bEnabled;
    }

    /**
     * Helper method executing some definite stuff prior to the actual
     * <c>run()</c> contents. It checks if the task is locked or disabled and throws an exception in
     * this case. Otherwise, it gets resetted.
     * Right after, the state is set to <c>TaskState.RUNNING</c> and the progressor for the gui is started.
     *
     * @param log                   a logging facility.
     * @throws TaskLockedException  thrown if task is locked, should used for immediate exiting "run()".
     */
    protected void helperBeginRun( final Logger log ) throws TaskLockedException, TaskDisabledException {

        // be sure to be unlocked
        if( isLocked() )
            throw new TaskLockedException();

        // and enabled
        if( !isEnabled() )
            throw new TaskDisabledException();

        // Clears outputs to NO_OUTPUTS first, so that RUNNING is set next from a clean state.
        reset( log );

        // start progressor and set state to RUNNING
        setState( TaskState.RUNNING );
        // Must follow the RUNNING state, or the progressor would stop after setting progress to 0.
        startProgressor();
    }

    /**
     * typical error handling in <c>run()</c> methods
     * all core tasks are requested to use this method for consistency.
     *
     * @param strError  error string.
     * @param log       a logging facility.
     */
    protected void helperError( String strError, Logger log ) {
        helperError( new Exception( strError ), log );
    }

    /**
     * typical error handling in <c>run()</c> methods
     * all core tasks are requested to use this method for consistency.
     *
     * @param ex        exception.
     * @param log       a logging facility.
     */
    protected void helperError( Exception ex, Logger log ) {
        // The error is set before the state, and setState(ERROR) keeps it. On a disabled task the
        // error is stored but the state stays unchanged.
        setError( ex );
        log.error( ex.getClass().getName() +": "+ ex.getMessage() );
        setState( TaskState.ERROR );
    }

    /**
     * Finished handling.
     */
    protected void helperFinishRun( Logger log ) {
        log.debug( "finished" );
        setState( TaskState.OUTPUTS_READY );
    }

    /** Returns the default icon for this task class. */
    public static Icon getSmallIcon() {
        return Icons.ICON_PLAY;
    }

    /** Extends a popupmenu. Default does nothing. */
    public void extendPopupMenu(JPopupMenu popup) {
    }

    /**
     * Signals this task that another task is about to be deleted.
     * Default does nothing.
     */
    public void aboutToDeleteTask(AbstractTask task) {
    }

    /**
     * Gets the parent task holding this one.
     * Typically this is a task collector (group task).
     *
     * @return Possibly <c>null</c> if it at root level, else the task instance of the grouping parent.
     */
    public final AbstractTask getParent() {
    	return m_taskParent;
    }

    /**
     * Set the parent of this task which should be a group task.
     *
     * @param task   new parent, usually a taskcollector.
     */
    public final void setParent( AbstractTask task ) {
    	m_taskParent = task;
    }

    /**
     * Evaluates if this task has a parent.
     *
     * @return  True - if it has, or false if it is at the root-level.
     */
    public final boolean hasParent() {
    	return m_taskParent!=null;
    }

    /** @return This task's image. */
    public Image getImage() {
    	return m_image;
    }

    /** @return Name of the host where this task is to be run, or an empty string. */
    public String getHostName() {
        return m_strHostName;
    }
    
    /**
     * Sets the host name.
     * @param strHost   name; pass null or empty string to disable remote execution.
     */
    public void setHostName( String strHost ) {
    	if( strHost == null ) {
    		m_strHostName = "";
    		return;
    	}
    	// Trimmed so isLocal() and the RMI address see no stray spaces; "  " becomes "" and means
    	// local.
    	m_strHostName = strHost.trim();
    }

    /**
     * Helper method (for scheduler), which sets the slot with given name to the given value.
     * Note, this uses <c>setExpression(..)</c> with the string representation of the value.<br>
     * Note, use this only if you do not know exactly the type of the slot value.
     * If you know the type, rather use the type-dependend setValue-method (in most cases you should do so),
     * because it is more robust.
     *
     * @param strSlot   name of slot.
     * @param val       value for this slot.
     * @param log       for logging.
     */
    public void setSlotValue( String strSlot, Object val, Logger log ) throws RemoteException {
    	if( log != null )
    		log.debug( strSlot +"="+ val );
    	InputSlot slot = getInputSlot( strSlot );
    	if( slot == null ) {
    		if( log != null )
    			log.error( "no such slot: " + strSlot );
    		return;
    	}
    	try {
            // A null value leaves the slot unchanged. An invalid expression is printed and the
            // slot keeps its old expression.
            if( val != null )
                slot.setExpression( val.toString(), null );
        } catch( InvalidExpressionException e ) {
            e.printStackTrace();
        }
    }

    /**
     * @return True if this task is to be executed locally within the local JVM.
     */
    public final boolean isLocal() {
    	// Only an empty name, "localhost" in any case, or this machine's host name count as local.
    	// If the local name cannot be resolved, the task is treated as remote.
    	if( m_strHostName.length()==0 )
    		return true;
    	if( m_strHostName.equalsIgnoreCase("localhost") )
    		return true;

    	try {
    		if( InetAddress.getLocalHost().getHostName().equalsIgnoreCase(m_strHostName) )
    			return true;
		} catch( UnknownHostException e ) {			
		}
		return false;
    }

    /** Helper method for {@link #run()} to run this task remotely. */
    protected boolean runRemotely( Logger log ) {
    	IScheduler scheduler    = null;
    	String     strRmiAddress;
		try {
	    	strRmiAddress = "rmi://"+ m_strHostName.trim() +"/"+ "SCHEDULER";
    		scheduler     = (IScheduler)Naming.lookup( strRmiAddress );
		} catch( Exception e ) {
			helperError( e, log );
			return false;
		}

		// get remote instance and set data
		try {
			IRemoteRunnable remRunner = scheduler.instantiateTask( this.getType() );
			// Inputs are copied before the remote run and outputs after it. A RemoteException
			// midway keeps the outputs copied so far and sets ERROR.
			for( InputSlot slot:m_vecInputSlots )
				remRunner.setInputSlotValue( slot.getName(), slot.getValue(log) );

			remRunner.runAndWait();

			for( OutputSlot slot:m_vecOutputSlots )
				slot.setValue( remRunner.getOutputSlotValue(slot.getName()) );
		} catch( RemoteException e ) {
            helperError( e, log );
			return false;
		}
		// On success this sets OUTPUTS_READY itself, so callers must not finish the run again.
		helperFinishRun( log );
        return true;
    }
}
