// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * An edge from a source port to a target port.
 */
public abstract class AbstractEdgePainter {

	protected AbstractPortPainter m_portSource;
	protected AbstractPortPainter m_portTarget;
	/** set by the graph while the pointer is over the edge */
	protected boolean m_bFocussed = false;

	public AbstractEdgePainter(AbstractPortPainter source, AbstractPortPainter target) {
		m_portSource = source;
		m_portTarget = target;
	}

	public AbstractPortPainter getSourcePort() { return m_portSource; }
	public AbstractPortPainter getTargetPort() { return m_portTarget; }

	/** @return true if the edge starts or ends at the port */
	public boolean touches(AbstractPortPainter port) {
		return m_portSource == port || m_portTarget == port;
	}

	public void setFocussed(boolean b) { m_bFocussed = b; }

	/** Hit test in model coordinates. */
	public abstract boolean contains(Point2D p);

	public abstract void paintEdge(Graphics2D g);
}
