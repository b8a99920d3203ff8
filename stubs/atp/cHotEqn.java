// Stand-in (replacement) for the outside formula component atp.cHotEqn (HotEqn), which can't be had;
// written from its callers only. It hands the LaTeX on to JLaTeXMath.
package atp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.scilab.forge.jlatexmath.TeXConstants;
import org.scilab.forge.jlatexmath.TeXFormula;
import org.scilab.forge.jlatexmath.TeXIcon;

/**
 * A component that shows a LaTeX equation, rendered by JLaTeXMath, on a white ground.
 */
public class cHotEqn extends JComponent {

	private static final long serialVersionUID = 1L;

	/** The size of the formula's font in points. */
	private static final float s_fSize = 18;

	/** The rendered equation. */
	private TeXIcon m_icon;

	/**
	 * Creates the component showing the equation.
	 */
	public cHotEqn(String strEquation) {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setEquation(strEquation);
	}

	/**
	 * Shows another equation.
	 */
	public void setEquation(String strEquation) {
		m_icon = new TeXFormula(strEquation).createTeXIcon(TeXConstants.STYLE_DISPLAY, s_fSize);
		revalidate();
		repaint();
	}

	/**
	 * Accepted for the callers; has no effect here.
	 */
	public void setDebug(boolean bDebug) {
	}

	/**
	 * Accepted for the callers; the equation is never editable here.
	 */
	public void setEditable(boolean bEditable) {
	}

	/**
	 * @return the size of the equation plus the border
	 */
	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		return new Dimension(m_icon.getIconWidth() + ins.left + ins.right,
				m_icon.getIconHeight() + ins.top + ins.bottom);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		Insets ins = getInsets();
		m_icon.setForeground(Color.BLACK);
		m_icon.paintIcon(this, g, ins.left, ins.top);
	}
}
