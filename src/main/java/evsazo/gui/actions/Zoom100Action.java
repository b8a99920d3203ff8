/*
 * Swing action bound at construction to one graph, which it keeps for its whole life; each trigger
 * sets that graph's zoom factor to 1.0 and asks it to repaint.
 */
package evsazo.gui.actions;

import evsazo.gui.MinerGraph;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets the zoom of the given graph back to 100 %.
 */
public class Zoom100Action extends AbstractAction {
	
	private MinerGraph m_graph = null;

	public Zoom100Action(MinerGraph graph)
	{
		super("Zoom 100%");
		putValue(SMALL_ICON, Icons.ICON_ZOOM_100);
		putValue(SHORT_DESCRIPTION, "Zoom to 100%");
		m_graph = graph;
	}

	public void actionPerformed(ActionEvent e) {
		m_graph.setZoom(1.0);
		m_graph.repaint();
	}	
	
}
