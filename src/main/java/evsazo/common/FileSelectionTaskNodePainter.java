package evsazo.common;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * node painter for {@link evsazo.common.FileSelectionTask}
 *
 */
public class FileSelectionTaskNodePainter extends EmptyTaskNodePainter {

	/**
	 * creates an painter for the given task
	 * 
	 * @param task the task to be painted by this painter
	 * @param inCreation is the node under creation?
	 */	
	public FileSelectionTaskNodePainter(AbstractTask task, boolean inCreation) {
		// The base painter always gets false for inCreation. The node has a fixed 80 by 25 size
		// and cannot be resized.
		super(task, false);
		m_x = 0.0;
		m_y = 0.0;
		m_w = 80.0;
		m_h = 25.0;
		m_bSizeable = false;
	}

	/**
	 * @see evsazo.core.tasks.painters.AbstractTaskNodePainter#paintNode(Graphics)
	 */	
	public void paintNode(Graphics g) {
		super.paintNode(g);
		
		// Works on a copy so the font and colour set here do not carry over to the caller's
		// context. The copy is disposed in finally.
		Graphics2D g2d = (Graphics2D)g.create();
		try {
			Font font = new Font("Helvetica", Font.PLAIN, 11);
			// The label is the raw expression of the "index" slot in brackets. For example, an
			// expression of 2 shows "[2]".
			String str = "[" + m_task.getInputSlot("index").getExpression() + "]";
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics(font);
			g2d.setColor(Color.black);
			java.awt.geom.Rectangle2D rect = fm.getStringBounds(str, g2d);
			// drawString takes the baseline, so adding the text height keeps the label inside the
			// node, 2 below the top and 17 from the left.
			g2d.drawString(str, (float)(m_x+17.0), (float)(m_y+2.0+rect.getHeight()));
		} finally {
			g2d.dispose();
		}
	}
}
