package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A check box carrying the caption, which tells whether the string is used, and a text field
 * for the string. The check state is not part of the expression.
 */
public class SelectableStringSlotGui extends JPanel implements ISlotGui
{
	private JCheckBox	m_chkUse = null;
	private JTextField	m_txtExpression = null;


	/**
	 * Declares FormException only because the slot catches it.
	 */
	public SelectableStringSlotGui( InputSlot param ) throws FormException
	{
		super( new BorderLayout( 5, 0 ));

		m_chkUse = new JCheckBox( param.getCaption() );
		m_chkUse.setPreferredSize( new Dimension( 150, m_chkUse.getPreferredSize().height ));
		m_txtExpression = new JTextField();

		add( m_chkUse, BorderLayout.WEST );
		add( m_txtExpression, BorderLayout.CENTER );
	}


	/**
	 * Returns the text of the field.
	 */
	public String getExpression()
	{
		return( m_txtExpression.getText() );
	}


	/**
	 * Shows the expression in the field.
	 */
	public void setExpression( String expression )
	{
		m_txtExpression.setText( expression );
	}


	/**
	 * Shows the hint as tooltip of check box and field; an empty hint shows none.
	 */
	public void setHint( String hint )
	{
		String strTip = ( hint == null || hint.length() == 0 ) ? null : hint;
		m_chkUse.setToolTipText( strTip );
		m_txtExpression.setToolTipText( strTip );
	}


	/**
	 * Returns whether the check box is checked.
	 */
	public boolean isSelected()
	{
		return( m_chkUse.isSelected() );
	}
}
