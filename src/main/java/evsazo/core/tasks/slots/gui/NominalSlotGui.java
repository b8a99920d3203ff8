package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.NominalSlot;
import evsazo.core.tasks.slots.Pair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Caption and a combo box showing the labels (second) of the slot's domain; the expression is
 * the value (first) of the selected entry.
 */
public class NominalSlotGui extends JPanel implements ISlotGui
{
	private JLabel				m_lblCaption = null;
	private JComboBox<String>	m_cmbValues = null;
	private Vector<Pair<String>>	m_vecDomain = null;


	/**
	 * The parameter must be a NominalSlot. Declares FormException only because the slot catches it.
	 */
	public NominalSlotGui( InputSlot slot ) throws FormException
	{
		super( new BorderLayout( 5, 0 ));

		m_vecDomain = ((NominalSlot)slot).getDomain();

		m_lblCaption = new JLabel( slot.getCaption() );
		m_lblCaption.setPreferredSize( new Dimension( 150, m_lblCaption.getPreferredSize().height ));
		m_cmbValues = new JComboBox<String>();
		for( Pair<String> pair : m_vecDomain )
			m_cmbValues.addItem( pair.getSecond() );

		add( m_lblCaption, BorderLayout.WEST );
		add( m_cmbValues, BorderLayout.CENTER );
	}


	/**
	 * Returns the value of the selected entry, or "" when none is selected.
	 */
	public String getExpression()
	{
		int nSelected = m_cmbValues.getSelectedIndex();

		if( nSelected < 0 )
			return( "" );
		return( m_vecDomain.get( nSelected ).getFirst() );
	}


	/**
	 * Selects the entry with the given value; an unknown value leaves the selection unchanged.
	 */
	public void setExpression( String expression )
	{
		for( int i = 0; i < m_vecDomain.size(); i++ )
		{
			if( m_vecDomain.get( i ).getFirst().equals( expression ))
			{
				m_cmbValues.setSelectedIndex( i );
				return;
			}
		}
	}


	/**
	 * Shows the hint as tooltip of caption and combo box; an empty hint shows none.
	 */
	public void setHint( String hint )
	{
		String strTip = ( hint == null || hint.length() == 0 ) ? null : hint;
		m_lblCaption.setToolTipText( strTip );
		m_cmbValues.setToolTipText( strTip );
	}
}
