/*
 * Shows the task types offered by the session's task manager as a fully expanded tree with a
 * hidden root, and lets the user create a task of the selected type with the Add button, a
 * double-click, or by dragging it out. The tree's single selection drives all of these.
 * valueChanged enables Add only when a leaf is selected, and the Add handler, the double-click
 * handler and the drag gesture all act on that selection path. The panel is also a dockable under
 * a fixed key that can float but cannot be closed.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.Application;
import evsazo.core.tasks.manager.SimpleNode;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.res.ResRoot;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class TaskTreePanel extends FormPanel implements TreeSelectionListener, MouseListener, DragGestureListener, DragSourceListener, Dockable{

	private static final Logger s_log = Logger.getLogger("im.gui");
	private JTree m_treTasks = null;
	private JList m_lstTasks = null;
	private JButton m_btnAddTask = null;
	private DragSource dragSource;
	/**
	 * Identifies this panel to the docking framework under "keyTaskTreePanel", with "Tasks" as its
	 * title; getDockKey returns it.
	 */
	private DockKey m_key = new DockKey("keyTaskTreePanel", "Tasks");
	
	public TaskTreePanel() throws FormException {
		// Builds the layout from the form resource beside ResRoot; the named components looked up
		// below ("treTasks", "btnAddTask") must exist in it.
		super(ResRoot.class.getResourceAsStream("panel-tasklist.xml"));

		TaskManager tm = Application.getCurrentSession().getTaskManager();
		
		m_treTasks = (JTree)getTree("treTasks");
		m_treTasks.setModel(tm.getAvailableTaskTypesTreeModel());
		m_treTasks.setRootVisible(false);
		// Turns off Swing's built-in tree drag, so only the recognizer on the default drag source
		// starts drags, with the node itself as the payload.
		m_treTasks.setDragEnabled(false);
		// Single selection lets every handler read one path with getSelectionPath.
		m_treTasks.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_treTasks.getSelectionModel().addTreeSelectionListener(this);
		m_treTasks.setCellRenderer(new TTRenderer());
		m_treTasks.addMouseListener(this);
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(m_treTasks, DnDConstants.ACTION_MOVE, this);
		
		// expand all
		int nRows = m_treTasks.getRowCount();
		// Counting down keeps the lower row indices valid, because expanding row n only inserts
		// rows after it. Rows revealed by an expansion are not visited themselves.
		while (--nRows >= 0)
		{
			m_treTasks.expandRow(nRows);
		}
		
		m_btnAddTask = (JButton)getButton("btnAddTask");
		m_btnAddTask.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{ 
				btnAdd_actionPerformed(e); 
			}
		});

		m_key.setFloatEnabled(true);
		m_key.setCloseEnabled(false);
	}
	
	protected void btnDumpModel_acitonPerformed(ActionEvent e)
	{
		Application.getCurrentSession().getTaskManager().dump();
	}
	
	protected void btnAdd_actionPerformed(ActionEvent e)
	{
		// Has no leaf or null check of its own. It relies on the button being enabled only for a
		// selected leaf, and on mouseClicked checking the same before calling it.
		SimpleNode node   = (SimpleNode)m_treTasks.getSelectionModel().getSelectionPath().getLastPathComponent();
		Application.getCurrentSession().getTaskManager().issueCreateTask(null, node.getType());
	}
	
	public void valueChanged(TreeSelectionEvent e) 
	{
		// A null new lead path means the selection was cleared, so there is nothing to add.
		if (e.getNewLeadSelectionPath() == null)
		{
			m_btnAddTask.setEnabled(false);
		}
		else
		{
			m_btnAddTask.setEnabled(((SimpleNode)e.getNewLeadSelectionPath().getLastPathComponent()).isLeaf());
		}
	}

	public void mouseClicked(MouseEvent e) {

		// Needs two clicks and an existing selection; a double-click on a category (non-leaf) does
		// nothing.
		if (e.getClickCount() == 2 && m_treTasks.getSelectionModel().getSelectionPath() != null)
		{
			SimpleNode node = (SimpleNode)m_treTasks.getSelectionModel().getSelectionPath().getLastPathComponent();
			if (node.isLeaf())
				btnAdd_actionPerformed(null);
		}
		
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
	
	public void dragGestureRecognized(DragGestureEvent e) 
	{
		s_log.debug(e.getSource());
		
		TreePath path = m_treTasks.getSelectionPath();

		if (path != null)
		{
			SimpleNode node = (SimpleNode)path.getLastPathComponent();
			
			// The node itself is the drag payload, so SimpleNode must be Transferable. The drag
			// starts with the no-drop cursor, which dragEnter swaps. Like Add and double-click,
			// only a task (leaf) can be dragged, not a category.
			if (node.isLeaf())
				dragSource.startDrag(e, DragSource.DefaultMoveNoDrop, node , this);
		}
	}

	public void dragDropEnd(DragSourceDropEvent e) {
	}

	public void dragEnter(DragSourceDragEvent e) {
		// Swaps the starting no-drop cursor for the copy-drop cursor once a drop target is
		// entered. No other listener method changes it back.
		e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
	}

	public void dragExit(DragSourceEvent e) {
	}

	public void dragOver(DragSourceDragEvent e) {
	}

	public void dropActionChanged(DragSourceDragEvent e) {
	}
	
	/**
	 * Shows each SimpleNode with its own icon and name instead of the default leaf/folder icons
	 * and toString text.
	 */
	class TTRenderer extends DefaultTreeCellRenderer {

		public TTRenderer() {
		}

		public Component getTreeCellRendererComponent(
							JTree tree,
							Object value,
							boolean sel,
							boolean expanded,
							boolean leaf,
							int row,
							boolean hasFocus) 
		{

			if (value instanceof SimpleNode)
			{
				// The superclass call comes first so the selection and focus colours are applied,
				// and the icon and text are then overridden.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				
				SimpleNode node = (SimpleNode)value;
				setIcon(node.getIcon());
				setText(node.getName());
			}
			else
			{
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				setToolTipText(null);
			}

			// Returns the same component for every cell, configured afresh on each call.
			return this;
		}
	}


	public Component getComponent() {
		return this;
	}

	public DockKey getDockKey() {
		return m_key;
	}
}
