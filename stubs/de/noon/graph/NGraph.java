// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph;

import de.noon.graph.painters.AbstractEdgePainter;
import de.noon.graph.painters.AbstractNodePainter;
import de.noon.graph.painters.AbstractPortPainter;
import de.noon.graph.painters.SizeGrip;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Swing component showing a graph of nodes, ports and edges. The pointer focuses the node, port or
 * edge under it; a left press selects (shift/ctrl toggles) and drags the selected nodes with their
 * group mates, a drag on empty space selects by a rubber band, a drag from a port to another port
 * ends in {@link #edgeInsertionGesture}, a drag on a size grip resizes. Ctrl + mouse wheel zooms.
 */
public class NGraph extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener, Scrollable {

	/** free space right of and below the nodes, in model units */
	private static final double s_dMargin = 50;

	protected GraphPainter m_painter = new GraphPainter();

	private double m_dZoom = 1.0;
	private double m_dZoomSpeed = 0.1;

	private SizeGrip m_gripHover = null;
	private SizeGrip m_gripDragged = null;
	private List<AbstractNodePainter> m_lstDragged = null;
	private Point2D m_ptLast = null;
	private AbstractPortPainter m_portSource = null;
	private Point2D m_ptRubberEnd = null;
	private Point2D m_ptBandStart = null;
	private Rectangle2D m_rectBand = null;
	private List<AbstractNodePainter> m_lstBandBase = null;
	private Dimension m_dimLast = null;

	public NGraph() {
		setOpaque(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/** Adds a node, moved to non-negative coordinates, and hands it the graph painter. */
	public void addNodePainter(AbstractNodePainter n) {
		n.translate(Math.max(0, -n.getX()), Math.max(0, -n.getY()));
		m_painter.addNode(n);
		revalidate();
		repaint();
	}

	public void addEdgePainter(AbstractEdgePainter e) {
		m_painter.addEdge(e);
		repaint();
	}

	/** @return the node under the pointer, or null */
	public AbstractNodePainter getFocusedNode() { return m_painter.getFocusedNode(); }

	/** @return the edge under the pointer (only if no node is there), or null */
	public AbstractEdgePainter getFocusedEdge() { return m_painter.getFocusedEdge(); }

	/** @return a new list of the selected nodes */
	public List<AbstractNodePainter> getSelectedNodes() { return m_painter.getSelectedNodes(); }

	public double getZoom() { return m_dZoom; }

	/** Sets the zoom factor (1 = 100 %). */
	public void setZoom(double d) {
		m_dZoom = Math.max(0.1, Math.min(10, d));
		revalidate();
		repaint();
	}

	/** Sets the zoom step per mouse wheel notch, e.g. 0.15 = 15 %. */
	public void setZoomSpeed(double d) { m_dZoomSpeed = d; }

	/** Converts a point of this component into model coordinates. */
	public Point2D getUserCoordinates(Point p) {
		return new Point2D.Double(p.getX() / m_dZoom, p.getY() / m_dZoom);
	}

	/**
	 * Called when the user dragged from one port to another; does nothing here.
	 * @param source the port where the drag started
	 */
	public void edgeInsertionGesture(AbstractPortPainter source, AbstractPortPainter target) {
	}

	/** Updates focus, hover cursor and the grip under p. */
	private void updateFocus(Point2D p) {
		AbstractNodePainter nodeOld = m_painter.getFocusedNode();
		AbstractPortPainter port = m_painter.getPortAt(p);
		m_gripHover = (nodeOld != null && port == null) ? nodeOld.getClickedGrip(p) : null;
		AbstractNodePainter node = (m_gripHover != null) ? nodeOld : m_painter.getNodeAt(p);
		if (node == null && port != null)
			node = port.getParentNode();
		AbstractEdgePainter edge = (node == null) ? m_painter.getEdgeAt(p) : null;
		if (m_painter.setFocus(node, edge, port))
			repaint();

		Cursor c = Cursor.getDefaultCursor();
		if (m_gripHover != null)
			c = m_gripHover.getCursor();
		else if (port != null)
			c = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		if (getCursor() != c)
			setCursor(c);
	}

	private void selectOnly(AbstractNodePainter node) {
		for (AbstractNodePainter n : m_painter.getAllNodes())
			n.setSelected(n == node);
	}

	/** The press handler: focus, selection and start of a drag gesture. */
	protected void graph_mousePressed(MouseEvent e) {
		Point2D p = getUserCoordinates(e.getPoint());
		updateFocus(p);
		if (!SwingUtilities.isLeftMouseButton(e))
			return;

		AbstractPortPainter port = m_painter.getFocusedPort();
		AbstractNodePainter node = m_painter.getFocusedNode();
		boolean bAdd = e.isShiftDown() || e.isControlDown();
		if (port != null) {
			m_portSource = port;
			m_ptRubberEnd = p;
		} else if (m_gripHover != null) {
			m_gripDragged = m_gripHover;
		} else if (node != null) {
			if (bAdd)
				node.setSelected(!node.isSelected());
			else if (!node.isSelected())
				selectOnly(node);
			if (node.isSelected()) {
				// the selected nodes and every node sharing a group id with one of them
				List<AbstractNodePainter> lstSel = m_painter.getSelectedNodes();
				m_lstDragged = new ArrayList<AbstractNodePainter>();
				for (AbstractNodePainter n : m_painter.getAllNodes()) {
					boolean bMove = n.isSelected();
					for (AbstractNodePainter s : lstSel)
						bMove |= n.getGroupId() != 0 && n.getGroupId() == s.getGroupId();
					if (bMove)
						m_lstDragged.add(n);
				}
				m_ptLast = p;
			}
		} else {
			if (!bAdd)
				selectOnly(null);
			m_ptBandStart = p;
			m_lstBandBase = m_painter.getSelectedNodes();
		}
		repaint();
	}

	public void mousePressed(MouseEvent e) {
		graph_mousePressed(e);
	}

	public void mouseDragged(MouseEvent e) {
		Point2D p = getUserCoordinates(e.getPoint());
		if (m_portSource != null) {
			m_ptRubberEnd = p;
			updateFocus(p);
		} else if (m_gripDragged != null) {
			m_gripDragged.dragTo(p);
		} else if (m_lstDragged != null) {
			double dx = p.getX() - m_ptLast.getX();
			double dy = p.getY() - m_ptLast.getY();
			// nodes stay at non-negative coordinates
			for (AbstractNodePainter n : m_lstDragged) {
				dx = Math.max(dx, -n.getX());
				dy = Math.max(dy, -n.getY());
			}
			for (AbstractNodePainter n : m_lstDragged)
				n.translate(dx, dy);
			m_ptLast = new Point2D.Double(m_ptLast.getX() + dx, m_ptLast.getY() + dy);
		} else if (m_ptBandStart != null) {
			m_rectBand = new Rectangle2D.Double();
			m_rectBand.setFrameFromDiagonal(m_ptBandStart, p);
			for (AbstractNodePainter n : m_painter.getAllNodes())
				n.setSelected(m_lstBandBase.contains(n) || m_rectBand.contains(n.getRectBounds()));
		} else {
			return;
		}
		revalidate();
		scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		Point2D p = getUserCoordinates(e.getPoint());
		AbstractPortPainter source = m_portSource;
		m_portSource = null;
		m_ptRubberEnd = null;
		m_gripDragged = null;
		m_lstDragged = null;
		m_ptBandStart = null;
		m_rectBand = null;
		m_lstBandBase = null;
		if (source != null) {
			AbstractPortPainter target = m_painter.getPortAt(p);
			if (target != null && target != source)
				edgeInsertionGesture(source, target);
		}
		updateFocus(p);
		revalidate();
		repaint();
	}

	public void mouseMoved(MouseEvent e) {
		updateFocus(getUserCoordinates(e.getPoint()));
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		if (m_portSource == null && m_gripDragged == null && m_lstDragged == null && m_ptBandStart == null) {
			m_gripHover = null;
			if (m_painter.setFocus(null, null, null))
				repaint();
		}
	}

	/** Ctrl + wheel zooms around the pointer; without ctrl the enclosing scroll pane scrolls. */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (!e.isControlDown()) {
			if (getParent() != null)
				getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, e, getParent()));
			return;
		}
		Point2D pUser = getUserCoordinates(e.getPoint());
		double f = 1 + m_dZoomSpeed;
		setZoom(e.getWheelRotation() < 0 ? m_dZoom * f : m_dZoom / f);
		if (getParent() instanceof JViewport) {
			JViewport vp = (JViewport) getParent();
			Point ptView = vp.getViewPosition();
			vp.doLayout();
			Dimension dimExt = vp.getExtentSize();
			int x = (int) Math.round(pUser.getX() * m_dZoom) - (e.getX() - ptView.x);
			int y = (int) Math.round(pUser.getY() * m_dZoom) - (e.getY() - ptView.y);
			x = Math.max(0, Math.min(x, getWidth() - dimExt.width));
			y = Math.max(0, Math.min(y, getHeight() - dimExt.height));
			vp.setViewPosition(new Point(x, y));
		}
	}

	/** Covers all nodes (times zoom) plus a margin. */
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		double w = 0;
		double h = 0;
		for (AbstractNodePainter n : m_painter.getAllNodes()) {
			Rectangle2D r = n.getRectBounds();
			w = Math.max(w, r.getMaxX());
			h = Math.max(h, r.getMaxY());
		}
		return new Dimension((int) Math.ceil((w + s_dMargin) * m_dZoom), (int) Math.ceil((h + s_dMargin) * m_dZoom));
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.scale(m_dZoom, m_dZoom);
			m_painter.paint(g2);
			if (m_portSource != null) {
				g2.setColor(Color.GRAY);
				g2.draw(new Line2D.Double(m_portSource.getCenter(), m_ptRubberEnd));
			}
			if (m_rectBand != null) {
				g2.setColor(new Color(0, 0, 255, 30));
				g2.fill(m_rectBand);
				g2.setColor(Color.BLUE);
				g2.draw(m_rectBand);
			}
		} finally {
			g2.dispose();
		}
		// nodes may have been moved or resized from outside: let the scroll pane follow
		Dimension d = getPreferredSize();
		if (!d.equals(m_dimLast)) {
			m_dimLast = d;
			revalidate();
		}
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 100;
	}

	/** The graph fills the viewport when it is smaller, so drops and clicks work everywhere. */
	public boolean getScrollableTracksViewportWidth() {
		return getParent() instanceof JViewport && getParent().getWidth() > getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
	}
}
