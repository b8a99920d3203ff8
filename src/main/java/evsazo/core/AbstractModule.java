package evsazo.core;

import evsazo.core.tasks.TaskDesc;

import java.util.List;
import java.util.Vector;

/**
 * Base of the modules: subclasses call defineTask in their constructor for each task type.
 */
public abstract class AbstractModule implements IModule
{
	
	private Vector<TaskDesc>	m_vecTasks = new Vector<TaskDesc>();
	
	
	public AbstractModule()
	{
	}
	
	
	/**
	 * Adds a task type.
	 * 
	 * @param strTitle		name shown in the task tree
	 * @param strCategory	"/"-separated category path, e.g. "Data Mining/Clustering/LVQ"
	 * @param taskClass		task class with public (TaskManager) and (TaskManager, Element) constructors
	 */
	protected void defineTask( String strTitle, String strCategory, Class<?> taskClass )
	{
		m_vecTasks.add( new TaskDesc( strTitle, strCategory, taskClass ));
	}
	
	
	/**
	 * Does nothing; modules that need preparations override it.
	 */
	public void initModule()
	{
	}
	
	
	/**
	 * @return the task types defined by this module.
	 */
	public List<TaskDesc> getModuleTasks()
	{
		return m_vecTasks;
	}
	
}
