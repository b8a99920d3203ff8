package evsazo.common;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

/**
 * Visualizes a VertexTask as a small node with its in port on the left and its out port on the
 * right, used to bend an edge.
 */
public class VertexTaskNodePainter extends EmptyTaskNodePainter {

	/**
	 * @param task
	 *          The vertex to paint.
	 * @param bGlassy
	 *          Passed on to the ports.
	 */
	public VertexTaskNodePainter(AbstractTask task, boolean bGlassy) {
		super(task, bGlassy);
		m_w = 14;
		m_h = 14;
	}
}
