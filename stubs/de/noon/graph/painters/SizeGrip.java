// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Handle on the right side, the bottom side or the bottom right corner of a node; dragging it
 * changes the node's width and/or height.
 */
public class SizeGrip {

	private static final double s_dSize = 7;
	private static final double s_dMinSize = 20;

	private AbstractNodePainter m_node;
	private boolean m_bHorizontal;
	private boolean m_bVertical;

	public SizeGrip(AbstractNodePainter node, boolean bHorizontal, boolean bVertical) {
		m_node = node;
		m_bHorizontal = bHorizontal;
		m_bVertical = bVertical;
	}

	private Rectangle2D getRect() {
		double x = m_node.getX() + (m_bHorizontal ? m_node.getWidth() : m_node.getWidth() / 2);
		double y = m_node.getY() + (m_bVertical ? m_node.getHeight() : m_node.getHeight() / 2);
		return new Rectangle2D.Double(x - s_dSize / 2, y - s_dSize / 2, s_dSize, s_dSize);
	}

	/** Hit test in model coordinates. */
	public boolean contains(Point2D p) {
		Rectangle2D r = getRect();
		r.setRect(r.getX() - 1, r.getY() - 1, r.getWidth() + 2, r.getHeight() + 2);
		return r.contains(p);
	}

	/** @return the resize cursor fitting this grip */
	public Cursor getCursor() {
		if (m_bHorizontal && m_bVertical)
			return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		return Cursor.getPredefinedCursor(m_bHorizontal ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR);
	}

	/** Resizes the node so that this grip lies at p (model coordinates). */
	public void dragTo(Point2D p) {
		if (m_bHorizontal)
			m_node.setWidth(Math.max(s_dMinSize, p.getX() - m_node.getX()));
		if (m_bVertical)
			m_node.setHeight(Math.max(s_dMinSize, p.getY() - m_node.getY()));
	}

	public void paintGrip(Graphics2D g) {
		Rectangle2D r = getRect();
		g.setColor(Color.WHITE);
		g.fill(r);
		g.setColor(Color.RED);
		g.draw(r);
	}
}
