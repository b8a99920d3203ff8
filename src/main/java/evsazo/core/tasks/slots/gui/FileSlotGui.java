package evsazo.core.tasks.slots.gui;

import com.jeta.forms.gui.common.FormException;

import evsazo.core.tasks.slots.InputSlot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Caption, a text field holding the file path and a button that picks the file with a
 * JFileChooser.
 */
public class FileSlotGui extends JPanel implements ISlotGui
{
	private JLabel		m_lblCaption = null;
	private JTextField	m_txtFile = null;
	private JButton		m_btnBrowse = null;


	/**
	 * Declares FormException only because the slots catch it.
	 */
	public FileSlotGui( InputSlot slot ) throws FormException
	{
		super( new BorderLayout( 5, 0 ));

		m_lblCaption = new JLabel( slot.getCaption() );
		m_lblCaption.setPreferredSize( new Dimension( 150, m_lblCaption.getPreferredSize().height ));
		m_txtFile = new JTextField();
		m_btnBrowse = new JButton( "..." );

		m_btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				btnBrowse_actionPerformed(e);
			}
			});

		add( m_lblCaption, BorderLayout.WEST );
		add( m_txtFile, BorderLayout.CENTER );
		add( m_btnBrowse, BorderLayout.EAST );
	}


	/**
	 * Returns the path in the field.
	 */
	public String getExpression()
	{
		return( m_txtFile.getText() );
	}


	/**
	 * Shows the path in the field.
	 */
	public void setExpression( String expression )
	{
		m_txtFile.setText( expression );
	}


	/**
	 * Shows the hint as tooltip of caption and field; an empty hint shows none.
	 */
	public void setHint( String hint )
	{
		String strTip = ( hint == null || hint.length() == 0 ) ? null : hint;
		m_lblCaption.setToolTipText( strTip );
		m_txtFile.setToolTipText( strTip );
	}


	/**
	 * Lets the user choose a file, starting at the current path, and puts it into the field.
	 */
	private void btnBrowse_actionPerformed( ActionEvent e )
	{
		JFileChooser chooser = new JFileChooser();

		if( m_txtFile.getText().length() > 0 )
			chooser.setSelectedFile( new File( m_txtFile.getText() ));

		if( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
			m_txtFile.setText( chooser.getSelectedFile().getAbsolutePath() );
	}
}
