package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Caption and a text field; used by string, integer, double and connection slots.
 */
public class StringSlotGui extends JPanel implements ISlotGui
{
	private JComponent	m_compCaption = null;
	private JTextField	m_txtExpression = null;


	/**
	 * Declares FormException only because the slots catch it.
	 */
	public StringSlotGui( InputSlot slot ) throws FormException
	{
		this( new JLabel( slot.getCaption() ));
	}


	/**
	 * Shows the caption component left of the text field.
	 */
	protected StringSlotGui( JComponent compCaption )
	{
		super( new BorderLayout( 5, 0 ));

		m_compCaption = compCaption;
		m_compCaption.setPreferredSize( new Dimension( 150, m_compCaption.getPreferredSize().height ));
		m_txtExpression = new JTextField();

		add( m_compCaption, BorderLayout.WEST );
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
	 * Shows the hint as tooltip of caption and field; an empty hint shows none.
	 */
	public void setHint( String hint )
	{
		String strTip = ( hint == null || hint.length() == 0 ) ? null : hint;
		m_compCaption.setToolTipText( strTip );
		m_txtExpression.setToolTipText( strTip );
	}
}
