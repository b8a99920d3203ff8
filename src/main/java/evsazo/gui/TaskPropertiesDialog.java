package evsazo.gui;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.SlotControlsValidationException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Dialog that edits the input slots of a task through the task's slot controls. OK writes them
 * back to the task and stays open on invalid input; Cancel discards them. Showing it (modal) is
 * left to the caller.
 */
public class TaskPropertiesDialog extends JDialog
{
	private static final Logger s_log = Logger.getLogger("im.gui");

	private AbstractTask m_task = null;


	public TaskPropertiesDialog( AbstractTask task )
	{
		m_task = task;

		setTitle( "Properties of " + task.getName() );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );

		JButton btnOK = new JButton( "OK" );
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				btnOK_actionPerformed(e);
			}
			});

		JButton btnCancel = new JButton( "Cancel" );
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
			});

		JPanel pnlButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		pnlButtons.add( btnOK );
		pnlButtons.add( btnCancel );

		getContentPane().add( task.getSlotControls( s_log ), BorderLayout.CENTER );
		getContentPane().add( pnlButtons, BorderLayout.SOUTH );
		getRootPane().setDefaultButton( btnOK );

		pack();
		setLocationRelativeTo( null );
	}


	/**
	 * Writes the controls' data to the task and closes; on invalid input it lists the errors and
	 * stays open.
	 */
	private void btnOK_actionPerformed( ActionEvent e )
	{
		try
		{
			m_task.setSlotControlsData( s_log );
			dispose();
		}
		catch( SlotControlsValidationException ex )
		{
			JOptionPane.showMessageDialog( this, ex.getMessage(), "Invalid input", JOptionPane.ERROR_MESSAGE );
		}
	}
}
