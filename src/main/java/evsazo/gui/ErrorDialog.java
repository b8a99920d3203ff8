/*
 * Builds all the content in the constructor and nests it in one panel: a single-column grid of
 * labels and the command-line field at the top, the console text in a scroll pane filling the
 * centre, and a right-aligned Close button at the bottom.
 */
package evsazo.gui;

import evsazo.core.tasks.NativeExecutionException;
import evsazo.gui.res.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shows the details of a failed native tool: the message, exit code, command line and console
 * output. Showing it (modal) is left to the caller.
 */
public class ErrorDialog extends JDialog
{
	public ErrorDialog( NativeExecutionException ne )
	{
		setTitle( "Error details" );
		setIconImage( Icons.IMAGE_ERROR_DETAILS );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );

		// The command line goes in a read-only text field rather than a label, so a long line can
		// be scrolled and selected.
		JTextField txtCommandLine = new JTextField( ne.getCommandLine() );
		txtCommandLine.setEditable( false );

		// Zero rows and one column make the grid add one row per component, so these five entries
		// stack as five rows of equal height.
		JPanel pnlInfo = new JPanel( new GridLayout( 0, 1 ));
		pnlInfo.add( new JLabel( "Message: " + ne.getMessage() ));
		pnlInfo.add( new JLabel( "Exit code: " + ne.getExitCode() ));
		pnlInfo.add( new JLabel( "Command line:" ));
		pnlInfo.add( txtCommandLine );
		pnlInfo.add( new JLabel( "Console output:" ));

		JTextArea txtConsole = new JTextArea( ne.getConsoleOutput() );
		txtConsole.setEditable( false );
		JScrollPane scPane = new JScrollPane( txtConsole );
		// The preferred size of 600 by 300 lets pack() size the dialog around the scroll pane
		// instead of around the full console output.
		scPane.setPreferredSize( new Dimension( 600, 300 ));

		JButton btnClose = new JButton( "Close" );
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
			});
		JPanel pnlButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT ));
		pnlButtons.add( btnClose );

		JPanel pnlContent = new JPanel( new BorderLayout( 0, 5 ));
		pnlContent.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
		pnlContent.add( pnlInfo, BorderLayout.NORTH );
		pnlContent.add( scPane, BorderLayout.CENTER );
		pnlContent.add( pnlButtons, BorderLayout.SOUTH );
		setContentPane( pnlContent );

		// pack() runs first because setLocationRelativeTo(null) centres the dialog on screen using
		// its current size.
		pack();
		setLocationRelativeTo( null );
	}
}
