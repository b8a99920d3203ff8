// Stand-in (replacement) for outside code that can't be had, written from its callers.
package de.noon.graph.painters;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Plain 80x40 node: a rounded box with its ports.
 */
public class DefaultNodePainter extends AbstractNodePainter {

	public DefaultNodePainter() {
	}

	public void paintNode(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			RoundRectangle2D r = new RoundRectangle2D.Double(m_x, m_y, m_w, m_h, 10, 10);
			g2.setColor(m_bSelected ? new Color(0xffffc8) : Color.WHITE);
			g2.fill(r);
			g2.setColor(m_bFocussed ? Color.RED : Color.DARK_GRAY);
			g2.draw(r);
			for (AbstractPortPainter p : m_vecPortPainter)
				p.paintPort(g2);
			if (m_bFocussed && m_bSizeable)
				for (SizeGrip grip : m_vecSizeGrips)
					grip.paintGrip(g2);
		} finally {
			g2.dispose();
		}
	}
}
