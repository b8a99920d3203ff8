package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Caption and a check box; the expression is "true" or "false".
 */
public class BooleanSlotGui extends JPanel implements ISlotGui
{
	private JLabel		m_lblCaption = null;
	private JCheckBox	m_chkValue = null;


	/**
	 * Declares FormException only because the slots catch it.
	 */
	public BooleanSlotGui( InputSlot slot ) throws FormException
	{
		super( new BorderLayout( 5, 0 ));

		m_lblCaption = new JLabel( slot.getCaption() );
		m_lblCaption.setPreferredSize( new Dimension( 150, m_lblCaption.getPreferredSize().height ));
		m_chkValue = new JCheckBox();

		add( m_lblCaption, BorderLayout.WEST );
		add( m_chkValue, BorderLayout.CENTER );
	}


	/**
	 * Returns "true" when the box is checked, else "false".
	 */
	public String getExpression()
	{
		return( Boolean.toString( m_chkValue.isSelected() ));
	}


	/**
	 * Checks the box for "true" (any letter case), else clears it.
	 */
	public void setExpression( String expression )
	{
		m_chkValue.setSelected( Boolean.parseBoolean( expression ));
	}


	/**
	 * Shows the hint as tooltip of caption and box; an empty hint shows none.
	 */
	public void setHint( String hint )
	{
		String strTip = ( hint == null || hint.length() == 0 ) ? null : hint;
		m_lblCaption.setToolTipText( strTip );
		m_chkValue.setToolTipText( strTip );
	}
}
