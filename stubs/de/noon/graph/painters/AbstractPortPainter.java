// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A port on a node. Its position is relative to the node's box (0 = left/top, 1 = right/bottom).
 * The constructor adds the port to the node's port list.
 */
public abstract class AbstractPortPainter {

	/** radius used for hit testing and painting */
	protected static final double s_dRadius = 4;

	protected AbstractNodePainter m_node;
	protected float m_fX = 0f;
	protected float m_fY = 0f;
	/** set by the graph while the pointer is over the port */
	protected boolean m_bFocussed = false;

	public AbstractPortPainter(AbstractNodePainter parent) {
		m_node = parent;
		parent.m_vecPortPainter.add(this);
	}

	public AbstractNodePainter getParentNode() { return m_node; }

	public void setX(float fx) { m_fX = fx; }
	public void setY(float fy) { m_fY = fy; }

	public boolean isFocussed() { return m_bFocussed; }
	public void setFocussed(boolean b) { m_bFocussed = b; }

	/** @return the centre in model coordinates */
	public Point2D getCenter() {
		return new Point2D.Double(m_node.getX() + m_fX * m_node.getWidth(), m_node.getY() + m_fY * m_node.getHeight());
	}

	/** Hit test in model coordinates. */
	public boolean contains(Point2D p) {
		return getCenter().distance(p) <= s_dRadius + 2;
	}

	public abstract void paintPort(Graphics2D g);
}
