/*
 * Shows the task manager's workflow as a zoomable node graph and keeps it in step with that
 * manager. The manager calls the inform methods after a task or connection changes. Each one finds
 * node or port painters by task and port name, edits the painter set, recolours the affected ports
 * and repaints. User gestures go the other way: drawing an edge or pressing Delete sends a request
 * to the manager instead of editing painters here. Every node painter is cast to
 * EmptyTaskNodePainter and every port to TaskPortPainter, so the painter set must hold only those
 * types.
 */
package evsazo.gui;

import de.noon.graph.NGraph;
import de.noon.graph.painters.AbstractEdgePainter;
import de.noon.graph.painters.AbstractNodePainter;
import de.noon.graph.painters.AbstractPortPainter;
import de.noon.graph.painters.DefaultEdgePainter;
import de.noon.gui.NoonUtils;

import evsazo.core.IMinerGui;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.OutputSlot;
import evsazo.core.tasks.slots.painters.TaskPortPainter;
import evsazo.gui.actions.AbortTaskAction;
import evsazo.gui.actions.CustomizeTaskAction;
import evsazo.gui.actions.DeleteConnectionAction;
import evsazo.gui.actions.DeleteTaskAction;
import evsazo.gui.actions.EnableDisableAction;
import evsazo.gui.actions.InsertVertexAction;
import evsazo.gui.actions.LockUnlockTaskAction;
import evsazo.gui.actions.ResetTaskAction;
import evsazo.gui.actions.RunTaskAction;
import evsazo.gui.actions.SetHostNameAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class MinerGraph extends NGraph implements IMinerGui, KeyListener
{
    private final static Logger s_log = Logger.getLogger("im.gui");

    /**
     * The manager this graph mirrors. The constructor registers the graph with it, and edge,
     * delete, popup and double-click gestures send their requests to it.
     */
    private TaskManager m_tman;

    public MinerGraph(TaskManager tman)
    {
        m_tman = tman;
        m_tman.addMinerGui(this);
        addKeyListener(this);

        setZoomSpeed(0.15);

        // Key events only reach keyTyped while the graph has focus; graph_mousePressed requests
        // that focus on each press.
        setFocusable(true);
    }

    /**
     * Linear scan that returns the first node painter whose name equals strName, or null if none
     * matches. A null name matches nothing.
     */
    public EmptyTaskNodePainter getNodePainterByName(String strName)
    {
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)ni;
            if (etnp.getName().equals(strName))
            {
                return etnp;
            }
        }
        return null;
    }

    /**
     * Two-level scan: nodes are matched by task name, then their ports by port name. If a node has
     * the right task name but lacks the port, the scan goes on to later nodes. Returns null when
     * nothing matches, and callers must handle that.
     */
    public TaskPortPainter getPortByName(String strTaskName, String strPortName)
    {
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)ni;
            if (etnp.getName().equals(strTaskName))
            {
                for (AbstractPortPainter pi : etnp.getPorts())
                {
                    TaskPortPainter tpp = (TaskPortPainter)pi;
                    if (tpp.getName().equals(strPortName))
                    {
                        return tpp;
                    }
                }
            }
        }

        return null;
    }

    public void informConnectionInserted(TaskManager tman, String sourceTask, String sourcePort, String targetTask,
            String targetPort)
    {
        TaskPortPainter tppSource = getPortByName(sourceTask, sourcePort);
        // Both ports must exist. If either is missing, a warning is logged and the graph is left
        // unchanged.
        if (tppSource == null)
        {
            s_log.warn("could not find source port");
            return;
        }

        TaskPortPainter tppTarget = getPortByName(targetTask, targetPort);
        if (tppTarget == null)
        {
            s_log.warn("could not find target port");
            return;
        }

        // Any edge at the target port is cleared first, so reconnecting an input shows only the
        // new line. Edges are keyed by their target port, which is also how
        // informConnectionRemoved finds them.
        m_painter.removeEdge(tppTarget);
        addEdgePainter(new DefaultEdgePainter(tppSource, tppTarget));

        s_log.debug("connection created");
        // Only the target task is recoloured, because its input slot may now have a value. The
        // source's output colour depends only on its own value.
        updatePortColors(tman, targetTask);
        repaint();
    }

    /**
     * The connection is identified by its target port alone, matching how informConnectionInserted
     * keys edges.
     */
    public void informConnectionRemoved(TaskManager tman, String taskName, String portName)
    {
        s_log.trace(taskName + "." + portName);
        
        TaskPortPainter tpp = getPortByName(taskName, portName);
        if (tpp == null)
        {
            s_log.error("no port found for " + taskName + "." + portName);
            return;
        }
        
        m_painter.removeEdge(tpp);
        updatePortColors(tman, taskName);
        repaint();
    }

    public void informStateChanged(TaskManager tman, String taskName)
    {
        // Recolours the changed task and then its direct successors, since their input slots read
        // the values this task produces. An unknown task skips the successor step.
        updatePortColors(tman, taskName);

        AbstractTask task = tman.getTask(taskName);
        if (task != null)
        {
            for (AbstractTask successor : task.getSuccessors())
            {
                updatePortColors(tman, successor.getName());
            }
        }

        // Every node painter is told the task name, not just the matching one, so each painter
        // decides whether the change concerns it.
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            ((EmptyTaskNodePainter)ni).informTaskStateChange(taskName);
        }

        repaint();
    }

    public void informTaskCreated(TaskManager tman, AbstractTask task, LocationHint locationHint)
    {
        // A missing hint falls back to one built from the origin point.
        if (locationHint == null)
        {
            locationHint = new LocationHint(new Point(0, 0));
        }

        Point2D userpos = null;
        switch (locationHint.getType())
        {
            case ABSOLUTE:
                userpos = getUserCoordinates(locationHint.getPoint());
                break;

            case RELATIVE_TO_TASK:
                EmptyTaskNodePainter relTo = getNodePainterByName(locationHint.getRelativeTaskName());
                if (relTo == null)
                {
                    // the other task has no node: place the new one as the default case does
                    userpos = getUserCoordinates(new Point(0, 0));
                    break;
                }

                // Relative placement adds the offset straight to the other node's user
                // coordinates, without the getUserCoordinates conversion used for absolute points.
                // Example: a node at (100, 50) with offset (20, 30) gives (120, 80).
                Point2D base = new Point2D.Double(relTo.getX(), relTo.getY());
                userpos = new Point2D.Double(base.getX() + locationHint.getOffset().getX(), base.getY()
                        + locationHint.getOffset().getY());
                break;

            default:
                userpos = getUserCoordinates(new Point(0, 0));
                break;
        }

        EmptyTaskNodePainter painterNode = null;
        try
        {
            // The task's painter class must have a public constructor taking (AbstractTask,
            // boolean); it is called with true. Any reflection failure is logged and the method
            // returns, so the task gets no node on the graph.
            Class painterCls = task.getPainterClass();
            Constructor painterCtr = painterCls.getConstructor(AbstractTask.class, boolean.class);
            painterNode = (EmptyTaskNodePainter)painterCtr.newInstance(task, true);
        }
        catch (Exception e)
        {
            s_log.error(e.getClass() + ": " + e.getMessage());
            return;
        }

        if (locationHint.isCentered())
        {
            // Centering moves the top-left corner back by half the size. Example: a 80 by 40 node
            // at (120, 80) is placed at (80, 60).
            painterNode.setX(userpos.getX() - (painterNode.getWidth() / 2.0));
            painterNode.setY(userpos.getY() - (painterNode.getHeight() / 2.0));
        }
        else
        {
            painterNode.setX(userpos.getX());
            painterNode.setY(userpos.getY());
        }

        // The node must be in the painter set before updatePortColors runs, because that method
        // finds ports through the set.
        addNodePainter(painterNode);
        updatePortColors(tman, task.getName());

        repaint();
    }

    public void informTaskDeleted(TaskManager tman, String strTaskName)
    {
        EmptyTaskNodePainter painter = null;
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)ni;
            if (strTaskName.equals(etnp.getName()))
            {
                painter = etnp;
                break;
            }
        }

        // An unknown name only logs a warning; no painter is removed.
        if (painter == null)
        {
            s_log.warn("no node for task " + strTaskName + " found");
            return;
        }

        m_painter.removeNode(painter);
        updatePortColors(tman, strTaskName);
        repaint();

    }

    /**
     * Colours each port by its slot's value: grey when the value is null, green otherwise. This
     * covers output slots and input connection slots. The slot map keys are used as port names, so
     * each key must match a port painter of the task. A task the manager does not know leaves
     * every colour as it is.
     */
    protected void updatePortColors(TaskManager tman, String taskName)
    {
        AbstractTask task = tman.getTask(taskName);
        if (task == null)
        {
            return;
        }

        Map<String, OutputSlot> mapOutputSlots = task.getOutputSlots();
        for (String slotKey : mapOutputSlots.keySet())
        {
            OutputSlot slot = mapOutputSlots.get(slotKey);

            TaskPortPainter tppO = getPortByName(taskName, slotKey);
            tppO.setColor((slot.getValue() == null) ? Color.GRAY : Color.GREEN);
        }

        Map<String, ConnectionSlot> mapInputConnectionSlots = task.getInputConnectionSlots();
        for (String slotKey : mapInputConnectionSlots.keySet())
        {
            ConnectionSlot slot = mapInputConnectionSlots.get(slotKey);

            TaskPortPainter tppO = getPortByName(taskName, slotKey);
            tppO.setColor((slot.getValue(s_log) == null) ? Color.GRAY : Color.GREEN);
        }
    }

    /**
     * Saves layout data: the named node writes into a new MinerGraph child, which is then appended
     * to xmlData. If no node has that name, nothing is appended.
     */
    public void setOptionalXml(TaskManager tman, String nodeName, Element xmlData)
    {
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)ni;
            if (nodeName.equals(etnp.getName()))
            {
                Element xmlPos = new Element("MinerGraph");
                etnp.setOptionalXml(xmlPos);
                xmlData.appendChild(xmlPos);
                break;
            }
        }
    }

    public void getOptionalXml(TaskManager tman, String nodeName, Element xmlData)
    {
        // Only the first MinerGraph child is read. Without one, the method returns before scanning
        // any nodes.
        Element xmlPos = xmlData.getFirstChildElement("MinerGraph");
        if (xmlPos == null)
            return;
        
        for (AbstractNodePainter ni : m_painter.getAllNodes())
        {
            EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)ni;
            if (nodeName.equals(etnp.getName()))
            {
                etnp.getOptionalXml(xmlPos);
                break;
            }
        }
    }
    
    /**
     * Turns a drawn edge into a manager request instead of adding the edge here. The source is
     * passed as one joined string, for example task "a" and port "out" become "a.out", while the
     * target task and port are passed separately.
     */
    public void edgeInsertionGesture(AbstractPortPainter portSource, AbstractPortPainter portTarget)
    {
        if (portSource == null)
        {
            s_log.error("portSource is null");
            return;
        }
        if (portTarget == null)
        {
            s_log.error("portTarget is null");
            return;
        }

        String sourceMain = ((EmptyTaskNodePainter)portSource.getParentNode()).getName();
        String sourcePort = ((TaskPortPainter)portSource).getName();
        String targetMain = ((EmptyTaskNodePainter)portTarget.getParentNode()).getName();
        String targetPort = ((TaskPortPainter)portTarget).getName();
        m_tman.issueInsertConnection(sourceMain + "." + sourcePort, targetMain, targetPort);
    }

    public void mouseClicked(MouseEvent me)
    {
        // A focused node wins over a focused edge. On a node, a right-click opens the task menu
        // and a double-click shows its properties. On an edge, only a right-click does anything.
        EmptyTaskNodePainter etnp = (EmptyTaskNodePainter)getFocusedNode();
        AbstractEdgePainter aep = getFocusedEdge();

        if (etnp != null)
        {
            if (SwingUtilities.isRightMouseButton(me))
            {
                JPopupMenu menu = createPopupMenu(me.getPoint(), etnp);
                menu.show(this, me.getX(), me.getY());
            }
            else if (me.getClickCount() == 2)
            {
                String strTaskName = etnp.getName();
                m_tman.showProperties(strTaskName);
            }
        }
        else if (aep != null)
        {
            if (SwingUtilities.isRightMouseButton(me))
            {
                JPopupMenu menu = createPopupMenu(me.getPoint(), aep);
                menu.show(this, me.getX(), me.getY());
            }
        }
    }

    protected void graph_mousePressed(MouseEvent e)
    {
        super.graph_mousePressed(e);


        // Focus is requested after the base handling so that the Delete key works after clicking
        // the graph.
        requestFocusInWindow();
    }

    private JPopupMenu createPopupMenu(Point mousePosition, AbstractEdgePainter aep)
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(new DeleteConnectionAction(aep));
        menu.add(new InsertVertexAction(aep, mousePosition));

        return menu;
    }

    /**
     * Builds the task menu by name in a fixed order, then lets the task append its own entries. If
     * the manager no longer knows the task, only the fixed entries appear.
     */
    private JPopupMenu createPopupMenu(Point mousePosition, EmptyTaskNodePainter etnp)
    {
        JPopupMenu menu = new JPopupMenu();
        String strTaskName = etnp.getName();
        menu.add(new RunTaskAction(strTaskName));
        menu.add(new CustomizeTaskAction(strTaskName));
        menu.add(new ResetTaskAction(strTaskName));
        menu.add(new DeleteTaskAction(strTaskName));
        menu.add(new AbortTaskAction(strTaskName));
        menu.add(new LockUnlockTaskAction(strTaskName));
        menu.add(new SetHostNameAction(strTaskName));
        menu.add(new EnableDisableAction(strTaskName));

        AbstractTask task = m_tman.getTask(strTaskName);
        if (task != null)
        {
            task.extendPopupMenu(menu);
        }

        return menu;
    }

    public void keyPressed(KeyEvent ke)
    {
    }

    public void keyReleased(KeyEvent ke)
    {
    }

    public void keyTyped(KeyEvent ke)
    {
        s_log.debug("");
        
        // Each selected node sends its own delete request to the manager. This method removes no
        // painters itself.
        if (ke.getKeyChar() == KeyEvent.VK_DELETE)
        {
            for (AbstractNodePainter node : getSelectedNodes())
            {
                m_tman.issueDeleteTask(((EmptyTaskNodePainter)node).getName());
            }
        }
    }

    /**
     * Sets the cursor on this graph and on every ancestor up to the top, so the cursor also shows
     * over the surrounding containers.
     */
    public void setCursor(Cursor c)
    {
        super.setCursor(c);

        Component comp = this;

        while ((comp = comp.getParent()) != null)
        {
            comp.setCursor(c);
        }
    }

    public void groupSelectedNodes()
    {
        // Each call takes a fresh id from NoonUtils.nextId, so each grouping forms a new group.
        // Ungrouping writes 0 instead.
        int newGid = NoonUtils.nextId();

        for (AbstractNodePainter ni : m_painter.getSelectedNodes())
        {
            ((EmptyTaskNodePainter)ni).setGroupId(newGid);
        }
    }

    public void ungroupSelectedNodes()
    {
        for (AbstractNodePainter ni : m_painter.getSelectedNodes())
        {
            ((EmptyTaskNodePainter)ni).setGroupId(0);
        }
    }

    /**
     * Sets one node's group id by task name, regardless of selection. The name must belong to an
     * existing node painter.
     */
    public void rawSetGroupId(TaskManager tman, String name, int nGroupId)
    {
        getNodePainterByName(name).setGroupId(nGroupId);
    }
}
