/*
 * Editor panel for a multi-line text input slot, built from the slot-multitext.xml form. The text
 * area holds the slot's expression, which getExpression and setExpression read and write. A load
 * button replaces that text with the contents of the file that the owning task's "in" connection
 * slot supplies.
 */
package evsazo.core.tasks.slots.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import de.noon.NUtils;

import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.InputSlot;
import evsazo.core.tasks.slots.MultiLineTextSlot;
import evsazo.core.tasks.slots.gui.res.ResRoot;
import evsazo.remote.SFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class MultiLineTextSlotGui extends FormPanel implements ISlotGui 
{
	private static final Logger		s_log = Logger.getLogger("im.slots");
	
	private JTextArea				m_txtText = null;
	private MultiLineTextSlot		m_slotParent = null;
	
	
	public MultiLineTextSlotGui( InputSlot slot ) throws FormException 
	{
		super( ResRoot.class.getResourceAsStream( "slot-multitext.xml" ));
		
		s_log.trace( slot.getName() );
		
		// The cast requires the slot passed in to be a MultiLineTextSlot; any other InputSlot
		// throws ClassCastException here.
		m_slotParent = (MultiLineTextSlot)slot;
		
		getButton( "btnLoadFromSlot" ).addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				btnLoadFromSlot_actionPerformed(e);
			}
			});
		
		// Component names such as txtText and btnLoadFromSlot must match the names in the form XML
		// for these lookups to find the widgets.
		m_txtText = (JTextArea)getComponentByName( "txtText" );
	}

	
	/* (non-Javadoc)
	 * @see evsazo.core.tasks.slots.gui.ISlotGui#getExpression()
	 */
	public String getExpression() 
	{
		return( m_txtText.getText() );
	}

	
	/* (non-Javadoc)
	 * @see evsazo.core.tasks.slots.gui.ISlotGui#setExpression(java.lang.String)
	 */
	public void setExpression( String expression ) 
	{
		m_txtText.setText( expression );
	}

	
	/**
	 * The hint is not used by this editor; the call has no effect.
	 */
	public void setHint( String hint )
	{
	}


	/**
	 * Loads the text of the file connected to the owner's input slot "in".
	 */
	private void btnLoadFromSlot_actionPerformed( ActionEvent e ) 
	{
		ConnectionSlot slot = m_slotParent.getOwner().getInputConnectionSlot( "in" );
		
		if( slot == null )
		{
			s_log.warn( "no input connection slot 'in' found" );
			return;
		}
		
		// A null value means nothing is connected. Otherwise the value must be an SFile, and its
		// file's text replaces the whole content of the text area.
		SFile sfile = (SFile)slot.getValueForced(s_log);
		
		if( sfile != null )
			m_txtText.setText( NUtils.loadTextFile(sfile.toFile()).toString());
		else
			s_log.info( "connection slot is not connected" );
	}
}
