package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;

import javax.swing.JCheckBox;

/**
 * A check box carrying the caption, which tells whether the string is used, and a text field
 * for the string. The check state is not part of the expression.
 */
public class SelectableStringSlotGui extends StringSlotGui
{
	private JCheckBox	m_chkUse = null;


	/**
	 * Declares FormException only because the slot catches it.
	 */
	public SelectableStringSlotGui( InputSlot slot ) throws FormException
	{
		this( new JCheckBox( slot.getCaption() ));
	}


	private SelectableStringSlotGui( JCheckBox chkUse )
	{
		super( chkUse );
		m_chkUse = chkUse;
	}


	/**
	 * Returns whether the check box is checked.
	 */
	public boolean isSelected()
	{
		return( m_chkUse.isSelected() );
	}
}
