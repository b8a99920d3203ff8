/*
 * Menu action that deletes a graph edge by asking the task manager to remove the connection ending
 * at the edge's target port.
 */
package evsazo.gui.actions;

import de.noon.graph.painters.AbstractEdgePainter;

import evsazo.Application;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;
import evsazo.core.tasks.slots.painters.TaskPortPainter;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DeleteConnectionAction extends AbstractAction {

	private AbstractEdgePainter m_edge = null; 
	
	public DeleteConnectionAction(AbstractEdgePainter edge)
	{
		super("Delete");
		putValue(SMALL_ICON, Icons.ICON_TRASH);
		m_edge = edge;
	}

	public void actionPerformed(ActionEvent e) {
		// Only the target side identifies the connection, by port name and owning task name. The
		// casts require a TaskPortPainter port on an EmptyTaskNodePainter node.
		String taskPort = ((TaskPortPainter)m_edge.getTargetPort()).getName();
		String taskName = ((EmptyTaskNodePainter)((TaskPortPainter)m_edge.getTargetPort()).getParentNode()).getName();
		Application.getCurrentSession().getTaskManager().issueRemoveConnection(taskName, taskPort);
	}	
}
