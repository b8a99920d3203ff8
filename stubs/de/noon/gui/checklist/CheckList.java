// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.checklist;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolled list of items with check boxes. A click on the check box area at the left of a cell
 * toggles the item and tells the check state listeners.
 */
public class CheckList<T> extends JPanel implements MouseListener, ListSelectionListener
{
	/** The list; it shows the items of the model. */
	protected JList				m_list;

	private CheckListModel<T>	m_model = new CheckListModel<T>();
	private CheckListUI			m_ui = new CheckListUI( 15, 15 );
	private Vector<ChangeListener>	m_vecCheckListeners = new Vector<ChangeListener>();

	public CheckList()
	{
		super( new BorderLayout() );
		m_list = new JList( m_model );
		m_list.addMouseListener( this );
		add( new JScrollPane( m_list ), BorderLayout.CENTER );
	}

	/**
	 * @return the items.
	 */
	public CheckListModel<T> getModel()
	{
		return m_model;
	}

	/**
	 * Sets the list's UI; its check box size decides where clicks toggle.
	 */
	public void setUI( CheckListUI ui )
	{
		m_ui = ui;
		m_list.setUI( ui );
	}

	/**
	 * Sets the renderer of the cells (it gets the CheckListItems).
	 */
	public void setCellRenderer( ListCellRenderer r )
	{
		m_list.setCellRenderer( r );
	}

	/**
	 * Adds a listener that is told after the user toggled an item.
	 */
	public void addCheckStateChangeListener( ChangeListener l )
	{
		m_vecCheckListeners.add( l );
	}

	/**
	 * Toggles the item when the click is in the check box area of its cell.
	 */
	public void mouseClicked( MouseEvent e )
	{
		int nIndex = m_list.locationToIndex( e.getPoint() );
		if( nIndex < 0 )
			return;
		Rectangle rcCell = m_list.getCellBounds( nIndex, nIndex );
		if( rcCell == null || !rcCell.contains( e.getPoint() ) || e.getX() - rcCell.x > m_ui.getBoxWidth() )
			return;
		CheckListItem<T> item = m_model.get( nIndex );
		item.setChecked( !item.isChecked() );
		m_list.repaint( rcCell );
		ChangeEvent evt = new ChangeEvent( this );
		for( ChangeListener l : new Vector<ChangeListener>( m_vecCheckListeners ))
			l.stateChanged( evt );
	}

	public void mousePressed( MouseEvent e )
	{
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	/**
	 * Does nothing; subclasses that listen to the list's selection override it.
	 */
	public void valueChanged( ListSelectionEvent e )
	{
	}
}
