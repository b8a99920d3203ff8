/*
 * Dockable panel that lists task errors from the session's TaskManager in a table loaded from
 * panel-errors.xml. Double-clicking a row opens a modal ErrorDialog for native execution errors
 * and logs other exception types at debug level. If the row carries no exception, it shows an info
 * message instead. The panel also registers itself as a listener on the table model.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.Application;
import evsazo.core.tasks.NativeExecutionException;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.manager.TasksErrorTableModel;
import evsazo.gui.res.ResRoot;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class ErrorsPanel extends FormPanel implements TableModelListener, Dockable
{
	private static final Logger			s_log = Logger.getLogger( "im.gui" );
	private DockKey						m_key = new DockKey( "keyErrors", "Errors" );
	private JTable						m_tblErrors = null;
	

	public ErrorsPanel() throws FormException
	{
		super( ResRoot.class.getResourceAsStream( "panel-errors.xml" ));
		
		TaskManager taskManager = Application.getCurrentSession().getTaskManager();
		m_tblErrors = getTable( "tblErrors" );
		m_tblErrors.setModel( taskManager.getTasksErrorTableModel());
		m_tblErrors.getModel().addTableModelListener( this );
		m_tblErrors.addMouseListener(new MouseAdapter() {
			public void mouseClicked( MouseEvent e ) 
			{
				tblErrors_mouseClicked( e );
			}
			});
		
		// The errors panel may float in its own window but never auto-hides to the window edge.
		m_key.setFloatEnabled( true );
		m_key.setAutoHideEnabled( false );
	}
	

	/**
	 * On double click shows details of the selected error.
	 */
	private void tblErrors_mouseClicked( MouseEvent e ) 
	{
		if( e.getClickCount() == 2 )
		{
			// getSelectedRow returns -1 when no row is selected, and the double-click is then
			// ignored.
			int row = m_tblErrors.getSelectedRow();
			if( row != -1 )
			{
				Exception exc = ((TasksErrorTableModel)m_tblErrors.getModel()).getError( row );
				
				if( exc != null )
				{						
					if( exc instanceof NativeExecutionException )
					{
						NativeExecutionException ne = (NativeExecutionException)exc;
						
						ErrorDialog dlg = new ErrorDialog( ne );
						dlg.setModal( true );
						dlg.setVisible( true );
					}
					else
					{
						// Only the class and the message are logged; errors of this kind get no
						// dialog.
						s_log.debug( exc.getClass() );
						s_log.debug( exc.getMessage() );						
					}
				}
				else
				{
					JOptionPane.showMessageDialog( this, 
							"Sorry, no additional information available.", "Info", JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}
	}


	/**
	 * Model changes need no extra handling here, because the JTable already listens to its model
	 * and repaints itself.
	 */
	public void tableChanged( TableModelEvent e ) 
	{
	}


	/* (non-Javadoc)
	 * @see com.vlsolutions.swing.docking.Dockable#getComponent()
	 */
	public Component getComponent() 
	{
		return( this );
	}


	/* (non-Javadoc)
	 * @see com.vlsolutions.swing.docking.Dockable#getDockKey()
	 */
	public DockKey getDockKey() 
	{
		return( m_key );
	}
}
