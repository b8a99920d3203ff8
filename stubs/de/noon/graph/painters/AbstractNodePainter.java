// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import de.noon.graph.GraphPainter;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A node of the graph: a box in model coordinates with ports and size grips. The graph sets the
 * selection and focus flags; subclasses paint the node.
 */
public abstract class AbstractNodePainter {

	protected double m_x = 0;
	protected double m_y = 0;
	protected double m_w = 80;
	protected double m_h = 40;

	protected boolean m_bSelected = false;
	protected boolean m_bFocussed = false;
	protected boolean m_bSizeable = false;

	/** 0 = no group */
	protected int m_nGroupId = 0;

	protected GraphPainter m_p = null;

	/** ports register themselves here when they are created */
	protected Vector<AbstractPortPainter> m_vecPortPainter = new Vector<AbstractPortPainter>();

	protected Vector<SizeGrip> m_vecSizeGrips = new Vector<SizeGrip>();

	public AbstractNodePainter() {
		// right side, bottom side, bottom right corner; used only when m_bSizeable is set
		m_vecSizeGrips.add(new SizeGrip(this, true, false));
		m_vecSizeGrips.add(new SizeGrip(this, false, true));
		m_vecSizeGrips.add(new SizeGrip(this, true, true));
	}

	public double getX() { return m_x; }
	public double getY() { return m_y; }
	public double getWidth() { return m_w; }
	public double getHeight() { return m_h; }

	public void setX(double d) { m_x = d; }
	public void setY(double d) { m_y = d; }
	public void setWidth(double d) { m_w = d; }
	public void setHeight(double d) { m_h = d; }

	/** Moves the node by a delta. */
	public void translate(double dx, double dy) {
		m_x += dx;
		m_y += dy;
	}

	public int getGroupId() { return m_nGroupId; }
	public void setGroupId(int nId) { m_nGroupId = nId; }

	public boolean isSelected() { return m_bSelected; }
	public void setSelected(boolean b) { m_bSelected = b; }

	public boolean isFocussed() { return m_bFocussed; }
	public void setFocussed(boolean b) { m_bFocussed = b; }

	public Vector<AbstractPortPainter> getPorts() { return m_vecPortPainter; }

	/** Called by the graph after the node was added to it. */
	public void setGraphPainter(GraphPainter p) { m_p = p; }

	/** @return true if the node is painted behind the edges and the other nodes */
	public boolean isStayingInBackground() { return false; }

	public Rectangle2D getRectBounds() { return new Rectangle2D.Double(m_x, m_y, m_w, m_h); }

	/** Hit test in model coordinates. */
	public boolean contains(Point2D p) { return getRectBounds().contains(p); }

	/** @return the port under p (model coordinates) or null */
	public AbstractPortPainter getClickedPort(Point2D p) {
		for (AbstractPortPainter port : m_vecPortPainter) {
			if (port.contains(p))
				return port;
		}
		return null;
	}

	/** @return the size grip under p, or null if there is none or the node is not sizeable */
	public SizeGrip getClickedGrip(Point2D p) {
		if (!m_bSizeable)
			return null;
		for (SizeGrip grip : m_vecSizeGrips) {
			if (grip.contains(p))
				return grip;
		}
		return null;
	}

	/** Paints the node in model coordinates. */
	public abstract void paintNode(Graphics g);
}
