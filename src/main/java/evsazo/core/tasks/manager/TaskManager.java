package evsazo.core.tasks.manager;

import de.noon.NUtils;

import evsazo.core.IMinerGui;
import evsazo.core.IMinerModel;
import evsazo.core.Session;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.TaskDesc;
import evsazo.core.tasks.TaskLockedException;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.InvalidExpressionException;
import evsazo.gui.TaskPropertiesDialog;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Serializer;

import org.apache.log4j.Logger;

/**
 *  Controller-Klasse for tasks, keeps track of the available task types and the created tasks, creates these
 *  provides access to all registered GUIs, forwards all GUI commands to the task instances, provides TreeModel
 *  for Tasks-GUI, takes care about the instantiation of tasks and ensures the persistence API
 *
 */
public class TaskManager implements IMinerModel
{
    private static final Logger s_log = Logger.getLogger("im.tasks");

    private Session m_sessionOwner = null;

    /**
     *  Contains all created tasks
     */
    private Vector<AbstractTask> m_vecTasks = new Vector<AbstractTask>();

    /**
     * Map that contains all available task types, taskTypeId ---> TaskType
     */
    private HashMap<String, TaskDesc> m_mapAvailableTasks = new HashMap<String, TaskDesc>();

    /**
     * Tree model for the list of available tasks
     */
    private AvailableTaskTypesTreeModel m_mdlTreeAvailableTaskTypes = null;

    /**
     * List model for the created tasks
     */
    private TaskManagerListModel m_mdlListTasks = null;

    /**
     * contains all tasks with the state 'error'
     */
    private TasksErrorTableModel m_mdlTasksError = null;

    /**
     * all registered instantiations of IMinerGui are appended here. When state changes occure,
     * this vector is iterated to send updates to all Guis.
     */
    private Vector<IMinerGui> m_vecChangeListeners = new Vector<IMinerGui>();

    /**
     * Creates a new TaskManager instance
     */
    public TaskManager(Session session)
    {
        m_sessionOwner = session;

        // Each model is given this manager. Only the task-type tree model is ever replaced later,
        // in setAvailableTasks.
        m_mdlTreeAvailableTaskTypes = new AvailableTaskTypesTreeModel(this);
        m_mdlListTasks = new TaskManagerListModel(this);
        m_mdlTasksError = new TasksErrorTableModel(this);
    }

    /**
     * sets the available task types to a new settings
     * @param lstTaskTypes all available task types
     */
    public void setAvailableTasks(List<TaskDesc> lstTaskTypes)
    {
        // Keyed by TaskDesc.getType(). When two descriptions share a type, the later one in the
        // list wins, and an empty list leaves no type that can be created or loaded. Anyone
        // holding the tree model returned earlier keeps the old one and has to fetch it again.
        m_mapAvailableTasks.clear();

        for (TaskDesc curTaskType : lstTaskTypes)
            m_mapAvailableTasks.put(curTaskType.getType(), curTaskType);

        // need a new model since the list-property was modified
        m_mdlTreeAvailableTaskTypes = new AvailableTaskTypesTreeModel(this);
        s_log.debug("# of tasks: " + m_mapAvailableTasks.size());
    }

    /**
     * returns the task object for a specific id
     * @param sId
     * @return
     */
    public AbstractTask getTask(String sId)
    {
        // Linear search by task name. Returns the first task with a matching name, or null when
        // none matches. A null id throws NullPointerException.
        for (AbstractTask curTask : m_vecTasks)
        {
            if (sId.equals(curTask.getName()))
                return curTask;
        }

        return null;
    }

    /**
     * add a task of the given type at the given location
     * @param location the place where the task should appear
     * @param sType the type of the new task
     */
    public AbstractTask issueCreateTask(LocationHint location, String sType)
    {
        s_log.trace(sType);

        // Without a hint the new task is placed at (0,0).
        if (location == null) location = new LocationHint(new Point(0,0));

        TaskDesc taskDesc = m_mapAvailableTasks.get(sType);

        if (null == taskDesc)
        {
            s_log.warn("task type not found: " + sType);
            return null;
        }

        AbstractTask task = taskDesc.createInstance(this);

        if (null == task)
        {
            s_log.error("task creation failed");
            return null;
        }

        // The task has to be appended before informTaskCreated, which reports the last index of
        // the vector to the list model as the new row.
        m_vecTasks.add(task);
        informTaskCreated(task, location);

        s_log.trace("task creation (" + sType + ") finished");
        return task;
    }

    public AbstractTask loadTask(Element elemTask) 
    {
        s_log.trace(elemTask);

        // A missing element or an unknown "type" attribute yields null and adds nothing.
        if (elemTask == null) return null;

        String sType = elemTask.getAttributeValue("type");

        s_log.debug("task type: " + sType);

        TaskDesc taskDesc = m_mapAvailableTasks.get(sType);

        if (null == taskDesc)
        {
            s_log.warn("task type not found: " + sType);
            return null;
        }

        Class taskClass = taskDesc.getTaskClass();
        Constructor cons = null;

        try
        {
            // Task classes loaded from XML need a public constructor taking (TaskManager,
            // Element). getConstructor does not find non-public ones.
            cons = taskClass.getConstructor(new Class[] {TaskManager.class, Element.class});
        }

        catch (SecurityException e)
        {
            s_log.error(e.getMessage()); return null;
        }

        catch (NoSuchMethodException e)
        {
            s_log.error("did not find an appropriate constructor for task type: " + sType);
            return null;
        }

        AbstractTask task = null;
        try
        {
            // Any exception from the constructor, including one the task throws itself, leaves the
            // task out of the model and returns null.
            task = (AbstractTask)cons.newInstance(new Object[] {this,elemTask});
        }
        catch (Exception e)
        {
            e.printStackTrace();
            s_log.error("could not invoke constructor for " + taskClass.getName() + ": " + e.getMessage());
            return null;        
        }

        // Loaded tasks carry no location hint, so listeners receive null.
        m_vecTasks.add(task);
        s_log.debug("task loaded: " + sType);

        // send notifications
        informTaskCreated(task, null);

        return task;
    }

    /**
     * Add an instance of a MinerGUI to the TaskManager to get notifications when a model changes.
     * @param miner
     */
    public void addMinerGui(IMinerGui miner)
    {
        m_vecChangeListeners.add(miner);
    }

    /**
     * removes an instance of a MinerGUI from the notification list
     * @param miner
     */
    public void removeMinerGui(IMinerGui miner)
    {
        m_vecChangeListeners.removeElement(miner);
    }

    /**
     * Assumes the new task is the last element of m_vecTasks. Both callers append it just before
     * calling.
     */
    protected void informTaskCreated(AbstractTask task, LocationHint location)
    {
        for (IMinerGui miner: m_vecChangeListeners)
        {
            miner.informTaskCreated(this, task, location);
        }

        // notify the list model
        m_mdlListTasks.fireIntervalAdded(this, m_vecTasks.size()-1, m_vecTasks.size()-1);
    }

    protected void informTaskRemoved(String sId, int nIndex)
    {
        for (IMinerGui miner: m_vecChangeListeners)
        {
            miner.informTaskDeleted(this, sId);
        }

        // notify the list model
        m_mdlListTasks.fireIntervalRemoved(this, nIndex, nIndex);
        m_mdlTasksError.fireTableDataChanged();
    }

    /**
     * notifies all listeners about a new connection
     * @param sSourceTaskName
     * @param sSourceSlotId
     * @param sTargetTaskName
     * @param sTargetSlotId
     */
    protected void informConnectionCreated(String sSourceTaskName, String sSourceSlotId,
                                           String sTargetTaskName, String sTargetSlotId)
    {
        for (IMinerGui miner: m_vecChangeListeners)
        {
            miner.informConnectionInserted(this,
                                           sSourceTaskName,
                                           sSourceSlotId,
                                           sTargetTaskName,
                                           sTargetSlotId);
        }
    }

    protected void informConnectionRemoved(String sTargetTask, String sTargetSlot)
    {
        s_log.trace(sTargetTask + "." + sTargetSlot);

        for (IMinerGui miner: m_vecChangeListeners)
        {
            miner.informConnectionRemoved(this, sTargetTask, sTargetSlot);
        }
    }

    /**
     * The error table rescans task states on demand, so a data-changed event is enough to refresh
     * it.
     */
    protected void informStateChanged(String sId)
    {
        for (IMinerGui miner: m_vecChangeListeners)
            miner.informStateChanged(this, sId);

        // inform all listeners that the error table has changed
        m_mdlTasksError.fireTableDataChanged();
    }

    /**
     * returns a ListModel for the existing tasks
     * @return
     */
    public ListModel getTasksListModel()
    {
        return m_mdlListTasks;
    }

    /**
     * returns a TreeModel for the available tasks
     * @return
     */
    public TreeModel getAvailableTaskTypesTreeModel()
    {
        return m_mdlTreeAvailableTaskTypes;
    }

    /**
     * Returns a TableModel for the list of occurred problems
     * @return
     */
    public TableModel getTasksErrorTableModel()
    {
        return m_mdlTasksError;
    }

    /**
     * dumps all tasks into a string
     */
    public String dump()
    {
        StringBuffer sbDump = new StringBuffer();

        for (AbstractTask curTask : m_vecTasks)
        {
            curTask.dump(sbDump);
        }

        return sbDump.toString();
    }

    /**
     * returns a list of available task types, used for the dialog
     * to select a new task to create
     * @return
     */
    public Collection<TaskDesc> getAvailableTaskTypes()
    {
        // Returns a copy, so callers cannot change the registered types through it. Its order
        // follows the HashMap, not the list given to setAvailableTasks.
        return new Vector<TaskDesc>(m_mapAvailableTasks.values());
    }

    public Vector<AbstractTask> getTasks()
    {
        // A snapshot copy. Later adds and removes do not show in it, but the task objects
        // themselves are shared.
        return new Vector<AbstractTask>(m_vecTasks);
    }

    /**
     * Connects the input slot sTargetSlot of the task sTargetTask to the
     * source given by the expression sSourceCons ("task.slot").
     * Any previous connection to the target slot will get replaced.
     * @param sSourceCons
     * @param sTargetTask
     * @param sTargetSlot
     */
    public void issueInsertConnection(String sSourceCons, String sTargetTask, String sTargetSlot)
    {
        s_log.debug(sSourceCons + "-->" + sTargetTask + "." + sTargetSlot);

        AbstractTask targetTask = getTask(sTargetTask);

        if (null == targetTask)
        {
            s_log.warn("target task not found, no connection possible");
            return;
        }

        ConnectionSlot slot = targetTask.getInputConnectionSlot(sTargetSlot);

        if (null == slot)
        {
            s_log.warn("target slot is no connection slot, no connection possible");
            return;
        }

            try
            {
                // The old expression is read before the new one is set, so a removal notice goes
                // out only when a connection existed. If setExpression throws, nothing is
                // announced and the catch below handles it.
                String sOldCons = slot.getExpression();

                s_log.debug("old expression: " + sOldCons);

                slot.setExpression(sSourceCons, s_log);

                s_log.debug("connection successful");

                // remove old connection
                if (!sOldCons.equals(""))
                    informConnectionRemoved(sTargetTask, sTargetSlot);

                // if connector has an expression, draw line(s)
                if (sSourceCons.equals("")) return;

                // Only a two-part result, the "task.slot" form, is announced to the GUIs. Any
                // other part count is logged, while the slot keeps the expression it was just
                // given.
                Vector<String> vecParts = NUtils.explode(sSourceCons, '.');

                if (vecParts.size() == 2)
                {
                    informConnectionCreated(vecParts.get(0), vecParts.get(1), sTargetTask, sTargetSlot);
                }
                else s_log.warn("invalid expression: " + sSourceCons);
            }
            catch (InvalidExpressionException e)
            {
                // if it failed, it did not get inserted yet, so no cleanup here
                s_log.warn(e.getMessage());
            }
    }

	public void issueDeleteTask(String sName)
    {
        // Order matters here. Lines are removed and every slot fed by this task is cleared while
        // the task is still in m_vecTasks. The other tasks are then told through
        // aboutToDeleteTask, and the GUIs get the delete notice only after the task is removed.
        s_log.debug("deleting task " + sName);

        AbstractTask task = getTask(sName);

        if (null == task)
        {
            s_log.warn("no task with id=" + sName);
            return;
        }

        // remove all connection lines drawn into task
        for (String sInputSlot : task.getInputConnectionSlots().keySet())
        {
            informConnectionRemoved(sName, sInputSlot);
        }

        // remove connections the task is a link in
        for (AbstractTask curTask : m_vecTasks)
        {
            for (ConnectionSlot cs : curTask.getInputConnectionSlots().values())
            {
                s_log.debug("checking " + curTask.getName() + "." + cs.getName());

                if (cs.getSourceTask() != null && sName.equals(cs.getSourceTask().getName()))
                {
                    try
                    {
                        // If clearing fails, the stack trace is printed, that slot's line is not
                        // reported as removed, and the deletion carries on.
                        cs.setExpression("", s_log);
                        s_log.debug("setting " + cs.getName() + " of task " + curTask.getName() + " to null");
                        informConnectionRemoved(curTask.getName(), cs.getName());
                    }
                    catch (InvalidExpressionException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // inform the other tasks that their associated tasks is going to be removed
        for (AbstractTask curTask : m_vecTasks) if (curTask != task) {
            curTask.aboutToDeleteTask(task);
        }

        int nIndex = m_vecTasks.indexOf(task);
        m_vecTasks.remove(task);

        // notify guis
        informTaskRemoved(sName, nIndex);
	}

    public void issueRemoveConnection(String sTaskName, String sSlotName)
    {
        s_log.trace(sTaskName + ", " + sSlotName);

        AbstractTask task = getTask(sTaskName);

        if (null == task)
        {
            s_log.warn("no task with id=" + sTaskName);
            return;
        }

        ConnectionSlot slot = task.getInputConnectionSlot(sSlotName);

        if (null == slot)
        {
            s_log.warn("no slot with id=" + sSlotName);
            return;
        }

        try
        {
            // The removal notice below goes out even when clearing the expression failed.
            slot.setExpression("", s_log);
        }
        catch (InvalidExpressionException e)
        {
            s_log.warn("error disconnecting slot: " + e.getMessage());
        }

        // remove line(s) and notify guis
        informConnectionRemoved(sTaskName, sSlotName);
    }

    /**
     * shows the modal property dialog for a specific task
     * @param id id of the task to be configured
     */
    public void showProperties(String id)
    {
        AbstractTask task = getTask(id);

        TaskPropertiesDialog dlg = new TaskPropertiesDialog(task);

        dlg.setModal(true);
        dlg.setVisible(true);
    }

    public void runTask(String sId)
    {
        AbstractTask task = getTask(sId);

        if (task == null)
        {
            s_log.warn("no task with id=" + sId);
            return;
        }

        // run task in own thread
        Thread taskThread = new Thread(task);
        // Every call starts a fresh thread for the task. Nothing here checks whether it is already
        // running.
        taskThread.start();
    }

    public void abortTask(String sId)
    {
        AbstractTask task = getTask(sId);

        if (null == task)
        {
            s_log.warn("no task with id=" + sId);
            return;
        }

        task.abort();
    }

    /**
     * notification about new state
     * @param id
     */
    public void issueStateChanged(String id)
    {
        informStateChanged(id);
    }

	/**
	 * writes all tasks and all existing connections to the given stream
	 * @param out
	 */
	public void writeXml(OutputStream out)
    {
        Element elemRoot = new Element("model");
        // The root carries version 1. readXml does not read it.
        elemRoot.addAttribute(new Attribute("version", 1+""));

        for (AbstractTask task : m_vecTasks)
        {
            Element elemTask = task.getXml();

            Element elemGuis = new Element("guis");

            // get optional xml from all registered IMinerGuis
            for (IMinerGui miner: m_vecChangeListeners)
            {
                // Every listener may add its own content to this task's "guis" child. readXml
                // hands the same element back through getOptionalXml.
                miner.setOptionalXml(this, task.getName(), elemGuis);
            }

            elemTask.appendChild(elemGuis);

            elemRoot.appendChild(elemTask);
        }

        Document doc = new Document(elemRoot);

        try
        {
            // Written as ISO-8859-1 with a 4-space indent and lines wrapped at 64 characters. An
            // IOException is only logged, and the stream is not closed here.
            Serializer serializer = new Serializer(out, "ISO-8859-1");
            serializer.setIndent(4);
            serializer.setMaxLength(64);
            serializer.write(doc);
        }
        catch (IOException e)
        {
            s_log.error(e);
        }
    }

	/**
	 * reads the state of the taskmodel from the given stream, existing tasks will get removed
	 * @param in
	 */
	public void readXml(InputStream in)
    {
        s_log.trace("");

        // remove all existing tasks
        removeAll();

        try
        {
            // removeAll has already run, so a stream that fails to parse leaves the model empty.
            // Any exception aborts the rest of the load, and tasks created up to that point stay.
            Builder builder = new Builder();
            nu.xom.Document doc = builder.build(in);

            nu.xom.Element docElem = doc.getRootElement();

            // 1: tasks creieren
            nu.xom.Elements elemTasks = docElem.getChildElements("task");
            // Tasks are created in reverse document order, and all of them before any connection
            // is made, so a slot can refer to a task that appears later in the file.
            for (int i=elemTasks.size(); --i >= 0; )
            {
                nu.xom.Element elemTask = elemTasks.get(i);
                loadTask(elemTask);
            }

            // 2: verbindungen und andere props herstellen
            for (AbstractTask task : m_vecTasks)
            {
                Element elemTask = null;

                // Searching from the end means that, with duplicate names, the last "task" element
                // for a name is used. A task whose element is not found gets no connections.
                for (int i=elemTasks.size(); --i >= 0; )
                {
                    if (elemTasks.get(i).getAttributeValue("name").equals(task.getName()))
                    {
                        elemTask = elemTasks.get(i);
                        break;
                    }
                }

                if (elemTask == null) continue;

                // insert configured connections
                for (String sSlotName : task.getInputConnectionSlots().keySet())
                {
                    Elements elemInputSlots = elemTask.getChildElements("islot");

                    // Likewise the last "islot" with a matching name wins. Slots without an entry
                    // stay unconnected.
                    for (int j=elemInputSlots.size(); --j >= 0; )
                    {
                        if (elemInputSlots.get(j).getAttributeValue("name").equals(sSlotName))
                        {
                            String sSourceCons = elemInputSlots.get(j).getFirstChildElement("expr").getValue();
                            // Goes through issueInsertConnection so the GUIs draw the restored
                            // lines.
                            issueInsertConnection(sSourceCons, task.getName(), sSlotName);
                            break;
                        }
                    }
                }
            }

            // trigger object specific gui settings
            for (int i=elemTasks.size(); --i >= 0; )
            {
                // GUI settings are applied last, once every task and line exists. elemGuis is null
                // when the element has no "guis" child.
                Element elemTask = elemTasks.get(i);

                Element elemGuis = elemTask.getFirstChildElement("guis");

                for (IMinerGui miner: m_vecChangeListeners)
                {
                    miner.getOptionalXml(this, elemTask.getAttributeValue("name"), elemGuis);
                }
            }
            
        }

        catch (Exception e)
        {
            e.printStackTrace();
            s_log.error(e.getMessage());
        }
    }

    /**
     * remove all tasks and their associated connections
     */
    public void removeAll()
    {
        // get rid of all tasks by sequentially removing the first one in the list
        while (!m_vecTasks.isEmpty())
        {
            // Always takes the first task. issueDeleteTask looks it up by name, and getTask
            // returns the first match, which is this task, so every pass shrinks the vector.
            AbstractTask task = m_vecTasks.get(0);

            // reset task first
            try { task.reset(s_log); }
            catch (TaskLockedException e)
            {
                // do not stop the process here even if locked
            }

            issueDeleteTask(task.getName());
        }
    }

    public void resetTask(String id)
    {
        s_log.trace(id);

        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            return;
        }

        try { task.reset(s_log); }
        catch (TaskLockedException e)
        {
            // locked tasks are simply left as they are
        }
    }

    public AbstractTask.TaskState getTaskState(String id)
    {
        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            // Unknown ids report NO_OUTPUTS rather than null.
            return AbstractTask.TaskState.NO_OUTPUTS;
        }

        return task.getState();
    }

    public boolean isEnabled(String id)
    {
        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            return false;
        }

        return task.isEnabled();
    }

    public void toggleEnabledState(String id)
    {
        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            return;
        }

        task.setEnabled(!task.isEnabled());

        // notify GUI
        informStateChanged(id);
    }
    
    public int getTaskProgress(String sId)
    {
    	AbstractTask task = getTask(sId);
    	
    	if (null == task)
        {
            s_log.warn("no task with id=" + sId);
            // Unknown ids report a progress of 0.
            return 0;
        }
        
    	return task.getProgress();
    }
    
    public void issueProgressChanged(String id, int percent)
    {
    	// percent is not used. Listeners only get a state-change notice.
    	informStateChanged(id);
    }

    /**
     * resets all tasks, locked ones are skipped
     */
    public void resetAllTasks()
    {
        for (AbstractTask curTask : m_vecTasks)
        {
            try { curTask.reset(s_log); }
            catch (TaskLockedException e)
            {
                // all tasks that can be reset will be reset here but not a locked one 
            }
        }
    }

    /**
     * toggles the lock state of a task
     *
     * @param id id of the task
     */
    public void toggleLockState(String id)
    {
        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            return;
        }

        task.setLocked(!task.isLocked());

        // notify GUI
        informStateChanged(id);
    }

    /**
     * returns whether a task is locked
     *
     * @param id id of the task
     */
    public boolean isLocked(String id)
    {
        AbstractTask task = getTask(id);

        if (null == task)
        {
            s_log.warn("no task with id=" + id);
            return false;
        }

        return task.isLocked();
    }

    @Override
    public void runAllTasks()
    {
        // Threads are created up front from the current tasks, so tasks added after this call are
        // not included. The caller returns at once.
        Vector<Thread> vecRunnableTasks = new Vector<Thread>();

        // all tasks are run one after another in a separate thread
        for (AbstractTask curTask : m_vecTasks) vecRunnableTasks.add(new Thread(curTask));

        CustomThread myThread = new CustomThread(vecRunnableTasks);

        myThread.start();


    }

    /**
     * Runs the given threads strictly one at a time, in list order. An interrupt while waiting is
     * printed, and the next thread is started anyway.
     */
    class CustomThread extends Thread
    {
        private Vector<Thread> m_vecThreads = new Vector<Thread>();

        public CustomThread(Vector<Thread> vecThreads)
        {
            // Copies the list, so the caller's vector is not emptied by run().
            m_vecThreads.addAll(vecThreads);
        }

        public void run()
        {
            while (!m_vecThreads.isEmpty())
            {
                Thread thread = m_vecThreads.remove(0);

                thread.start();

                try
                {
                    thread.join();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            s_log.debug("thread row finished");
        }
    }

    public void setHostName(String sId, String sHostName)
    {
        AbstractTask task = getTask(sId);

        if (null == task)
        {
            s_log.warn("no task with id=" + sId);
            return;
        }

        task.setHostName(sHostName);
        informStateChanged(sId);
    }

    public String getHostName(String sId)
    {
        AbstractTask task = getTask(sId);

        if (null == task)
        {
            s_log.warn("no task with id=" + sId);
            return null;
        }

        return task.getHostName();
    }

    public boolean isLocal(String sId)
    {
        AbstractTask task = getTask(sId);

        if (null == task)
        {
            s_log.warn("no task with id=" + sId);
            return false;
        }

        return task.isLocal();
    }


}
