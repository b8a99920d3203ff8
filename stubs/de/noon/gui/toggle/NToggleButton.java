// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.toggle;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that shows and fires the first action, then the second, alternating.
 */
public class NToggleButton extends JButton
{
	private Action	m_actFirst;
	private Action	m_actSecond;
	private boolean	m_bFirst = true;

	public NToggleButton( Action actFirst, Action actSecond )
	{
		m_actFirst = actFirst;
		m_actSecond = actSecond;
		setAction( m_actFirst );
		// like the buttons JToolBar.add(Action) makes: icon only when there is one
		setHideActionText( m_actFirst.getValue( Action.SMALL_ICON ) != null );
	}

	/** Fires the shown action, then shows the other one. */
	@Override
	protected void fireActionPerformed( ActionEvent e )
	{
		super.fireActionPerformed( e );
		m_bFirst = !m_bFirst;
		setAction( m_bFirst ? m_actFirst : m_actSecond );
	}
}
