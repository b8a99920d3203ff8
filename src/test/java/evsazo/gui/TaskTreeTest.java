/*
 * Creates tasks from the task tree in three ways and checks the count after each. The Misc/Vertex
 * leaf is selected first; then the Add button and a double-click each add one task. The third task
 * comes from a drop on the model panel, fed with a serialized copy of the leaf's transfer data.
 */
package evsazo.gui;

import static org.junit.Assert.assertEquals;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.SimpleNode;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Job: create a task from the "Tasks" tree by the Add button, by a double-click on a leaf and by
 * dropping a leaf onto the canvas.
 */
public class TaskTreeTest {

	@Test
	public void addDoubleClickAndDropCreateTasks() throws Exception {
		TaskManager tm = TestApp.start();
		TaskTreePanel pnlTree = GuiProbe.find(MainFrame.s_instance, TaskTreePanel.class);
		JTree treTasks = pnlTree.getTree("treTasks");
		TreeModel mdl = treTasks.getModel();
		// Walks from the tree root to the "Misc" child and its "Vertex" leaf, so the selection
		// path below matches the model's nodes.
		SimpleNode nodeMisc = ((SimpleNode) mdl.getRoot()).getChild("Misc");
		SimpleNode nodeVertex = nodeMisc.getChild("Vertex");
		GuiProbe.onEdt(() -> treTasks.setSelectionPath(new TreePath(new Object[] { mdl.getRoot(), nodeMisc, nodeVertex })));

		// Add places the node at the origin, inside the canvas
		GuiProbe.onEdt(() -> pnlTree.getButton("btnAddTask").doClick());
		MinerGraph graph = MainFrame.s_instance.getModelPanel().getMinerGraph();
		EmptyTaskNodePainter node = graph.getNodePainterByName(tm.getTasks().get(0).getName());
		assertEquals("VertexTask", tm.getTasks().get(0).getType());
		assertEquals(0, node.getX(), 0);
		assertEquals(0, node.getY(), 0);

		// A MOUSE_CLICKED event with click count 2 at (5, 5) is dispatched on the event thread;
		// the test expects it to add a second task.
		GuiProbe.mouse(treTasks, MouseEvent.MOUSE_CLICKED, 5, 5, 2, false);
		assertEquals(2, tm.getTasks().size());

		// AWT hands a serialized-object flavor over as a serialized copy
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		new ObjectOutputStream(bos).writeObject(nodeVertex.getTransferData(SimpleNode.s_flavorTaskDesc));
		// Reading the bytes back gives a copy of the task description, not the node's own object.
		Object objCopy = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
		// Flavor queries are answered by the tree node, but the data handed out is the
		// deserialized copy.
		Transferable tr = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return nodeVertex.getTransferDataFlavors(); }
			public boolean isDataFlavorSupported(DataFlavor df) { return nodeVertex.isDataFlavorSupported(df); }
			public Object getTransferData(DataFlavor df) { return objCopy; }
		};
		// The anonymous event overrides getTransferable, so the drop handler reads tr; the drop is
		// at (300, 200) with the move action.
		GuiProbe.onEdt(() -> MainFrame.s_instance.getModelPanel().drop(new DropTargetDropEvent(
				graph.getDropTarget().getDropTargetContext(), new Point(300, 200), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
			public Transferable getTransferable() { return tr; }
		}));
		assertEquals(3, tm.getTasks().size());
		// Index 2 relies on getTasks keeping creation order.
		AbstractTask taskDropped = tm.getTasks().get(2);
		node = graph.getNodePainterByName(taskDropped.getName());
		// The node is centred on the drop point: x plus half its width must give 300 within 0.001,
		// and the same holds for y at 200.
		assertEquals(300, node.getX() + node.getWidth() / 2, 0.001);
		assertEquals(200, node.getY() + node.getHeight() / 2, 0.001);
	}
}
