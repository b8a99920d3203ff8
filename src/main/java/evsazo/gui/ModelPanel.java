/*
 * Builds the main dockable "Model" view from panel-main.xml. The graph placeholder is replaced by
 * a scrolling MinerGraph bound to the session's task manager. The toolbar placeholder is replaced
 * by actions that run or reset all tasks, reset the zoom, and group or ungroup tasks. The panel
 * also handles drops on the graph: a dropped task description becomes a create-task request at the
 * drop point, and the graph learns of the new task through the manager.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.Application;
import evsazo.core.tasks.TaskDesc;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.SimpleNode;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.actions.GroupTasksAction;
import evsazo.gui.actions.ResetAllTasksAction;
import evsazo.gui.actions.RunAllTasksAction;
import evsazo.gui.actions.UngroupTasksAction;
import evsazo.gui.actions.Zoom100Action;
import evsazo.gui.res.ResRoot;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class ModelPanel extends FormPanel implements DropTargetListener, Dockable
{
    private final static Logger s_log = Logger.getLogger("im.gui");
    private MinerGraph m_graph = null;
    private DockKey m_key = null;
     
    public ModelPanel() throws FormException
    {
        super(ResRoot.class.getResourceAsStream("panel-main.xml"));

        m_key = new DockKey("keyModel", "Model");
        
        // m_graph is assigned inside this expression, and this must happen before initToolbar
        // below, because the zoom and grouping actions are given m_graph.
        this.getFormAccessor().replaceBean(
                "tblGraphPlaceholder", 
                new JScrollPane(
                        m_graph = new MinerGraph(Application.getCurrentSession().getTaskManager())));
        
        this.getFormAccessor().replaceBean(
                "lblToolbarPlaceholder",
                initToolbar());
        
        // The drop target is the graph itself, not its scroll pane, so drop locations are in the
        // graph component's coordinates.
        new DropTarget(m_graph,
                DnDConstants.ACTION_MOVE, this, true);
        // The main view cannot be floated, closed or auto-hidden, so it stays docked.
        m_key.setFloatEnabled(false);
        m_key.setCloseEnabled(false);
        m_key.setAutoHideEnabled(false);
    }

    private JToolBar initToolbar()
    {
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.setRollover(true);
        tb.setBorder(null);
        tb.add(new RunAllTasksAction());
        tb.add(new ResetAllTasksAction());
        tb.add(new Zoom100Action(m_graph));
        
        tb.add(new GroupTasksAction(m_graph));
        tb.add(new UngroupTasksAction(m_graph));

        return tb;
    }
    
    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    /**
     * The drop is accepted before the data is read, then confirmed with true only after the
     * create-task request has been issued.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable tr = dtde.getTransferable();
        try
        {
            // The transferable must offer SimpleNode's task description flavor. Only the type name
            // is used, together with the drop point as a location hint.
            TaskDesc td = (TaskDesc)tr.getTransferData(SimpleNode.s_flavorTaskDesc);
            
            s_log.debug(td.getType());


            LocationHint hint = new LocationHint(dtde.getLocation());
            
            TaskManager tman = Application.getCurrentSession().getTaskManager();
            tman.issueCreateTask(hint, td.getType());
            dtde.dropComplete(true);
        }
        catch (Exception e)
        {
            // Any failure, such as an unsupported flavor, is logged, reports the drop as failed
            // and creates no task.
            s_log.error("could not create the dropped task", e);
            dtde.dropComplete(false);
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }          

    public Component getComponent()
    {
        return this;
    }

    public DockKey getDockKey()
    {
        return m_key;
    }

    public MinerGraph getMinerGraph()
    {
        return m_graph;
    }
}
