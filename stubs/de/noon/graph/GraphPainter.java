// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph;

import de.noon.graph.painters.AbstractEdgePainter;
import de.noon.graph.painters.AbstractNodePainter;
import de.noon.graph.painters.AbstractPortPainter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Model and renderer of a graph: the nodes in paint order (first = back), the edges, and the
 * pointer focus (hovered node, edge and port).
 */
public class GraphPainter {

	private List<AbstractNodePainter> m_lstNodes = new CopyOnWriteArrayList<AbstractNodePainter>();
	private List<AbstractEdgePainter> m_lstEdges = new CopyOnWriteArrayList<AbstractEdgePainter>();

	private AbstractNodePainter m_nodeFocused = null;
	private AbstractEdgePainter m_edgeFocused = null;
	private AbstractPortPainter m_portFocused = null;

	/** Adds a node (background nodes at the back) and hands it this painter. */
	public void addNode(AbstractNodePainter n) {
		if (n.isStayingInBackground())
			m_lstNodes.add(0, n);
		else
			m_lstNodes.add(n);
		n.setGraphPainter(this);
	}

	public void addEdge(AbstractEdgePainter e) {
		m_lstEdges.add(e);
	}

	/** @return a copy of the node list, back to front */
	public List<AbstractNodePainter> getAllNodes() {
		return new ArrayList<AbstractNodePainter>(m_lstNodes);
	}

	/** @return a new list of the selected nodes */
	public List<AbstractNodePainter> getSelectedNodes() {
		List<AbstractNodePainter> lst = new ArrayList<AbstractNodePainter>();
		for (AbstractNodePainter n : m_lstNodes) {
			if (n.isSelected())
				lst.add(n);
		}
		return lst;
	}

	/** Removes every edge that starts or ends at the port. */
	public void removeEdge(AbstractPortPainter port) {
		for (AbstractEdgePainter e : new ArrayList<AbstractEdgePainter>(m_lstEdges)) {
			if (e.touches(port)) {
				m_lstEdges.remove(e);
				if (e == m_edgeFocused)
					m_edgeFocused = null;
			}
		}
	}

	/** Removes the node and the edges at its ports. */
	public void removeNode(AbstractNodePainter n) {
		m_lstNodes.remove(n);
		for (AbstractPortPainter port : n.getPorts())
			removeEdge(port);
		if (n == m_nodeFocused)
			m_nodeFocused = null;
		if (m_portFocused != null && m_portFocused.getParentNode() == n)
			m_portFocused = null;
	}

	/** Moves the node to the back of the paint order. */
	public void setToBack(AbstractNodePainter n) {
		if (m_lstNodes.remove(n))
			m_lstNodes.add(0, n);
	}

	/** @return the topmost node whose hit test contains p, or null */
	public AbstractNodePainter getNodeAt(Point2D p) {
		for (int i = m_lstNodes.size() - 1; i >= 0; i--) {
			if (m_lstNodes.get(i).contains(p))
				return m_lstNodes.get(i);
		}
		return null;
	}

	/** @return the port under p of the topmost node having one there, or null */
	public AbstractPortPainter getPortAt(Point2D p) {
		for (int i = m_lstNodes.size() - 1; i >= 0; i--) {
			AbstractPortPainter port = m_lstNodes.get(i).getClickedPort(p);
			if (port != null)
				return port;
		}
		return null;
	}

	/** @return the last added edge under p, or null */
	public AbstractEdgePainter getEdgeAt(Point2D p) {
		for (int i = m_lstEdges.size() - 1; i >= 0; i--) {
			if (m_lstEdges.get(i).contains(p))
				return m_lstEdges.get(i);
		}
		return null;
	}

	public AbstractNodePainter getFocusedNode() { return m_nodeFocused; }
	public AbstractEdgePainter getFocusedEdge() { return m_edgeFocused; }
	public AbstractPortPainter getFocusedPort() { return m_portFocused; }

	/**
	 * Sets the pointer focus and the focus flags of the painters.
	 * @return true if anything changed
	 */
	public boolean setFocus(AbstractNodePainter node, AbstractEdgePainter edge, AbstractPortPainter port) {
		if (node == m_nodeFocused && edge == m_edgeFocused && port == m_portFocused)
			return false;
		if (m_nodeFocused != null)
			m_nodeFocused.setFocussed(false);
		if (m_edgeFocused != null)
			m_edgeFocused.setFocussed(false);
		if (m_portFocused != null)
			m_portFocused.setFocussed(false);
		m_nodeFocused = node;
		m_edgeFocused = edge;
		m_portFocused = port;
		if (node != null)
			node.setFocussed(true);
		if (edge != null)
			edge.setFocussed(true);
		if (port != null)
			port.setFocussed(true);
		return true;
	}

	/** Paints the background nodes, then the edges, then the other nodes (model coordinates). */
	public void paint(Graphics2D g) {
		for (AbstractNodePainter n : m_lstNodes) {
			if (n.isStayingInBackground())
				n.paintNode(g);
		}
		for (AbstractEdgePainter e : m_lstEdges)
			e.paintEdge(g);
		for (AbstractNodePainter n : m_lstNodes) {
			if (!n.isStayingInBackground())
				n.paintNode(g);
		}
	}
}
