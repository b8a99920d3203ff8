/*
 * Edits a model on the main frame's MinerGraph through synthetic mouse and key events and through
 * the canvas actions, checking the effect on the tasks' input expressions. drag and edge turn port
 * names into screen positions: drag sends press, drag and release, and edge hovers midway between
 * two ports and returns the focused edge. The steps depend on one another, because later steps use
 * the vertex and the group made earlier.
 */
package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import de.noon.graph.painters.AbstractEdgePainter;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.gui.actions.DeleteConnectionAction;
import evsazo.gui.actions.GroupTasksAction;
import evsazo.gui.actions.InsertVertexAction;
import evsazo.gui.actions.Zoom100Action;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * Job: edit the model on the canvas - connect ports by dragging, delete and split connections,
 * delete tasks by the Delete key, drag a group together, zoom back to 100 %.
 */
public class CanvasTest {
	/**
	 * Set at the start of the test because the helpers send their events to it.
	 */
	private MinerGraph m_graph;

	private void drag(Point2D a, Point2D b) throws Exception {
		// Coordinates are truncated to int, so a port centre is hit to within a pixel; one drag
		// event between press and release is enough for a connect or a move.
		GuiProbe.mouse(m_graph, MouseEvent.MOUSE_PRESSED, (int) a.getX(), (int) a.getY(), 1, false);
		GuiProbe.mouse(m_graph, MouseEvent.MOUSE_DRAGGED, (int) b.getX(), (int) b.getY(), 1, false);
		GuiProbe.mouse(m_graph, MouseEvent.MOUSE_RELEASED, (int) b.getX(), (int) b.getY(), 1, false);
	}

	private Point2D port(AbstractTask t, String strPort) {
		// Looks up the port by task name and port name and takes its centre.
		return m_graph.getPortByName(t.getName(), strPort).getCenter();
	}

	/** @return the edge under the pointer at the middle between the ports, or null */
	private AbstractEdgePainter edge(AbstractTask src, String strOut, AbstractTask dst, String strIn) throws Exception {
		Point2D a = port(src, strOut);
		Point2D b = port(dst, strIn);
		// The pointer is moved with click count 0; if no edge lies under the midpoint,
		// getFocusedEdge is expected to return null.
		GuiProbe.mouse(m_graph, MouseEvent.MOUSE_MOVED, (int) ((a.getX() + b.getX()) / 2), (int) ((a.getY() + b.getY()) / 2), 0, false);
		return m_graph.getFocusedEdge();
	}

	@Test
	public void connectSplitDeleteGroupAndZoom() throws Exception {
		TaskManager tm = TestApp.start();
		m_graph = MainFrame.s_instance.getModelPanel().getMinerGraph();
		// FileReader at (100,100), FileReader at (300 down) and Dom at (400,200) keep the three
		// nodes apart, so each drag and hover lands on one port or edge.
		AbstractTask fr = tm.issueCreateTask(new LocationHint(new Point(100, 100)), "FileReaderTask");
		AbstractTask fr2 = tm.issueCreateTask(new LocationHint(new Point(100, 300)), "FileReaderTask");
		AbstractTask dom = tm.issueCreateTask(new LocationHint(new Point(400, 200)), "DomTask");

		drag(port(fr, "file"), port(dom, "tab"));
		// A connection shows up in the target slot as the expression "task.port".
		assertEquals(fr.getName() + ".file", dom.getInputSlot("tab").getExpression());
		// an input port keeps one incoming edge; a connection to a missing task is refused
		drag(port(fr2, "file"), port(dom, "tab"));
		tm.issueInsertConnection("Missing_9.file", dom.getName(), "tab");
		// The second drag replaces the first connection, and the connection from a task that does
		// not exist leaves the slot unchanged.
		assertEquals(fr2.getName() + ".file", dom.getInputSlot("tab").getExpression());
		assertNull(edge(fr, "file", dom, "tab"));

		new InsertVertexAction(edge(fr2, "file", dom, "tab"), new Point(250, 250)).actionPerformed(null);
		// The vertex is the fourth task created, after fr, fr2 and dom, so it has index 3.
		AbstractTask vertex = tm.getTasks().get(3);
		assertEquals(fr2.getName() + ".file", vertex.getInputSlot("in").getExpression());
		// Inserting a vertex splits the edge: fr2 feeds the vertex and the vertex feeds dom.
		assertEquals(vertex.getName() + ".out", dom.getInputSlot("tab").getExpression());
		new DeleteConnectionAction(edge(vertex, "out", dom, "tab")).actionPerformed(null);
		// Deleting the only edge into "tab" leaves its expression empty.
		assertEquals("", dom.getInputSlot("tab").getExpression());

		m_graph.getNodePainterByName(vertex.getName()).setSelected(true);
		// The Delete key is sent as a KEY_TYPED event carrying the VK_DELETE char, which removes
		// the selected node.
		m_graph.keyTyped(new KeyEvent(m_graph, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) KeyEvent.VK_DELETE));
		assertNull(tm.getTask(vertex.getName()));

		EmptyTaskNodePainter nodeFr = m_graph.getNodePainterByName(fr.getName());
		EmptyTaskNodePainter nodeDom = m_graph.getNodePainterByName(dom.getName());
		nodeFr.setSelected(true);
		nodeDom.setSelected(true);
		new GroupTasksAction(m_graph).actionPerformed(null);
		assertNotEquals(0, nodeDom.getGroupId());
		// dom is deselected, so only fr is dragged, and dom can move only because it is in fr's
		// group.
		nodeDom.setSelected(false);
		double dX = nodeDom.getX();
		// The press lands 10 px inside fr's node and the pointer moves 50 px to the right.
		drag(new Point2D.Double(nodeFr.getX() + 10, nodeFr.getY() + 10), new Point2D.Double(nodeFr.getX() + 60, nodeFr.getY() + 10));
		// The group member moves by the same 50 px.
		assertEquals(dX + 50, nodeDom.getX(), 0.001);

		m_graph.setZoom(2);
		new Zoom100Action(m_graph).actionPerformed(null);
		// Zoom100 sets the zoom back from 2 to exactly 1.
		assertEquals(1, m_graph.getZoom(), 0);
	}
}
