/*
 * Splits a graph edge by inserting a new "VertexTask" at the clicked point and wiring the edge's
 * source into it and its output into the edge's target.
 */
package evsazo.gui.actions;

import de.noon.graph.painters.AbstractEdgePainter;

import evsazo.Application;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.LocationHint;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.core.tasks.slots.painters.TaskPortPainter;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class InsertVertexAction extends AbstractAction {

	//
	// Attributes
	//
	private AbstractEdgePainter m_edge;
	private Point m_pt = null;


	//
	// Constructors
	//

	public InsertVertexAction(AbstractEdgePainter edge, Point pt) {
		super("Insert vertex");
		m_edge = edge;
		m_pt = pt;
	}

	//
	// Other methods
	// 


	public void actionPerformed(ActionEvent e) {
		// Both endpoints are read before anything changes, and the casts require TaskPortPainter
		// ports on EmptyTaskNodePainter nodes.
		String targetPort = ((TaskPortPainter)m_edge.getTargetPort()).getName();
		String targetTask = ((EmptyTaskNodePainter)((TaskPortPainter)m_edge.getTargetPort()).getParentNode()).getName();
		
		String sourcePort = ((TaskPortPainter)m_edge.getSourcePort()).getName();
		String sourceTask = ((EmptyTaskNodePainter)((TaskPortPainter)m_edge.getSourcePort()).getParentNode()).getName();
		
		// create new vertex
		TaskManager tm = Application.getCurrentSession().getTaskManager();
		// The task manager picks the new task's name, so it is read back from the returned task.
		AbstractTask task = tm.issueCreateTask(new LocationHint(m_pt), "VertexTask");
		
		// insert connections
		tm.issueInsertConnection(sourceTask + "." + sourcePort, task.getName(), "in");
		// The source is passed as one "task.port" string, the target as separate task and port.
		// Example: an edge A.out1 → B.in2 yields connections A.out1 → V.in and V.out → B.in2, with
		// V being the new vertex.
		tm.issueInsertConnection(task.getName() + ".out", targetTask, targetPort);
	}
}
