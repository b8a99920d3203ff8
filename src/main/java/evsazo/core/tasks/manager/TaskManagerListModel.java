package evsazo.core.tasks.manager;

import evsazo.core.tasks.AbstractTask;

import javax.swing.AbstractListModel;

/**
 * ListModel of the tasks of a TaskManager, in their order there. The manager fires the changes.
 */
public class TaskManagerListModel extends AbstractListModel<AbstractTask>
{
	private TaskManager m_taskman = null;


	public TaskManagerListModel( TaskManager taskman )
	{
		m_taskman = taskman;
	}


	/**
	 * Returns the number of tasks.
	 */
	public int getSize()
	{
		return m_taskman.getTasks().size();
	}


	/**
	 * Returns the task at the given index.
	 */
	public AbstractTask getElementAt( int nIndex )
	{
		return m_taskman.getTasks().get( nIndex );
	}


	/**
	 * Public, so that the TaskManager can report added tasks.
	 */
	public void fireIntervalAdded( Object source, int nIndex0, int nIndex1 )
	{
		super.fireIntervalAdded( source, nIndex0, nIndex1 );
	}


	/**
	 * Public, so that the TaskManager can report removed tasks.
	 */
	public void fireIntervalRemoved( Object source, int nIndex0, int nIndex1 )
	{
		super.fireIntervalRemoved( source, nIndex0, nIndex1 );
	}
}
