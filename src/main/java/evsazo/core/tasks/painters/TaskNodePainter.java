package evsazo.core.tasks.painters;

import evsazo.core.tasks.AbstractTask;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.RoundRectangle2D;

/**
 * Default painter of a task: the state box of EmptyTaskNodePainter (80x40) with the task's image
 * and name.
 */
public class TaskNodePainter extends EmptyTaskNodePainter {

	/** size of the task image in the box */
	protected static final int s_nImageSize = 16;

	public TaskNodePainter(AbstractTask task, boolean bGlassy) {
		super(task, bGlassy);
	}

	public void paintNode(Graphics g) {
		super.paintNode(g);
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.clip(new RoundRectangle2D.Double(m_x, m_y, m_w, m_h, 10, 10));
			Image img = m_task.getImage();
			int nImgX = (int) Math.round(m_x + 6);
			int nImgY = (int) Math.round(m_y + (m_h - s_nImageSize) / 2);
			if (img != null)
				g2.drawImage(img, nImgX, nImgY, s_nImageSize, s_nImageSize, null);

			g2.setFont(new Font("Dialog", Font.PLAIN, 10));
			g2.setColor(Color.BLACK);
			float fBase = (float) (m_y + m_h / 2 + g2.getFontMetrics().getAscent() / 2.0 - 1);
			g2.drawString(m_task.getName(), nImgX + s_nImageSize + 4, fBase);
		} finally {
			g2.dispose();
		}
	}
}
