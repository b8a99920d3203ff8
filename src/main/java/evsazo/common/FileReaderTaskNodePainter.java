/*
 * Draws a FileReaderTask node as a fixed 100 by 25 box that holds the task image and the file name
 * taken from the "path" slot. paintNode draws on top of the base painter's output and works on a
 * copy of the Graphics, disposed in the finally block, so font, paint and color changes do not
 * reach the caller.
 */
package evsazo.common;

import de.noon.NUtils;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.painters.EmptyTaskNodePainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.io.File;

public class FileReaderTaskNodePainter extends EmptyTaskNodePainter {

	public FileReaderTaskNodePainter(AbstractTask task, boolean bContext) {
		super(task, bContext);

		m_x = 0;
		m_y = 0;
		m_w = 100;
		m_h = 25;

		m_bSizeable = false;
	}

	@Override
	public void paintNode(Graphics graphics) {
		super.paintNode(graphics);

		Graphics2D g2 = (Graphics2D) graphics.create();
		try {

			int iImgWidth = m_task.getImage().getWidth(null);
			int iImgHeight = m_task.getImage().getHeight(null);
			float fImgX = (float) (m_x + 5);
			float fImgY = (float) (m_y + 5);

			// The texture's anchor rectangle equals the filled rectangle, so the image appears
			// once, unscaled, 5 pixels in from the node's top-left corner.
			g2.setPaint(new TexturePaint(NUtils.getBufferedImage(m_task.getImage()), new Rectangle2D.Double(fImgX, fImgY, iImgWidth, iImgHeight)));
			g2.fill(new Rectangle2D.Double(fImgX, fImgY, iImgWidth, iImgHeight));

			// get file name of the input path
			Font font = new Font("Helvetica", Font.PLAIN, 9);
			// File.getName splits on the platform separator, so the default backslash path shows
			// as iris.tab only where backslash is that separator.
			String strName = new File(m_task.getInputSlot("path").getExpression()).getName();

			g2.setFont(font);
			FontMetrics fontMetrics = g2.getFontMetrics(font);

			g2.setColor(Color.black);
			Rectangle2D rect1 = fontMetrics.getStringBounds(strName, g2);

			g2.drawString(strName, (float) (m_x + iImgWidth + 7), (float) (m_y + 3 + rect1.getHeight()));
		} finally {
			g2.dispose();
		}
	}

}
