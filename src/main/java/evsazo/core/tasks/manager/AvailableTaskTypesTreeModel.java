package evsazo.core.tasks.manager;

import evsazo.core.tasks.TaskDesc;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel of the task types available in a TaskManager. It is built once: the categories,
 * split at "/", become nested category nodes and each TaskDesc a leaf below its category.
 * The manager replaces the model when the available types change.
 */
public class AvailableTaskTypesTreeModel implements TreeModel
{
	private SimpleNode					m_nodeRoot = new SimpleNode( "Tasks" );
	private Vector<TreeModelListener>	m_vecListeners = new Vector<TreeModelListener>();


	public AvailableTaskTypesTreeModel( TaskManager taskman )
	{
		Vector<TaskDesc> vecDescs = new Vector<TaskDesc>( taskman.getAvailableTaskTypes() );

		// the manager keeps the types in a map, so sort them for a stable tree
		Collections.sort( vecDescs, new Comparator<TaskDesc>() {
			public int compare( TaskDesc d1, TaskDesc d2 ) {
				return ( d1.getCategory() + "/" + d1.getTitle() ).compareTo( d2.getCategory() + "/" + d2.getTitle() );
			}
			});

		for( TaskDesc desc : vecDescs )
		{
			SimpleNode node = m_nodeRoot;

			// walk down the category path, creating missing category nodes (task leaves don't count)
			for( String strCategory : desc.getCategory().split( "/" ))
			{
				if( strCategory.length() == 0 )
					continue;

				SimpleNode child = node.getChild( strCategory );
				node = ( child != null && child.getType() == null ) ? child : node.addChild( strCategory );
			}

			node.addChild( desc );
		}
	}


	public Object getRoot()
	{
		return m_nodeRoot;
	}


	public Object getChild( Object parent, int nIndex )
	{
		return ((SimpleNode)parent).getChild( nIndex );
	}


	public int getChildCount( Object parent )
	{
		return ((SimpleNode)parent).getChildCount();
	}


	public boolean isLeaf( Object node )
	{
		return ((SimpleNode)node).isLeaf();
	}


	/**
	 * The tree is not editable, so nothing changes.
	 */
	public void valueForPathChanged( TreePath path, Object newValue )
	{
	}


	public int getIndexOfChild( Object parent, Object child )
	{
		return ((SimpleNode)parent).getIndexOfChild( child );
	}


	public void addTreeModelListener( TreeModelListener l )
	{
		m_vecListeners.add( l );
	}


	public void removeTreeModelListener( TreeModelListener l )
	{
		m_vecListeners.remove( l );
	}
}
