/*
 * Describes one kind of task: a title, a category, a type string, and either a task class or a
 * factory that builds instances. A class-based descriptor takes its type from the class name and
 * creates tasks by reflection through a constructor taking a TaskManager. A factory-based
 * descriptor asks the factory for both type and instances. The factory is transient, so after
 * deserialization a factory-based descriptor has neither class nor factory and can no longer
 * create tasks.
 */
package evsazo.core.tasks;

import de.noon.NUtils;

import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.res.Icons;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class TaskDesc implements Serializable
{
	
	private static final Logger s_log = Logger.getLogger("im.tasks");
	
	private String           m_strTitle;		// task specific name
	private String           m_strCategory;	// category
	private String           m_strType;		// task type
	private Class            m_cTask = null;
	/**
	 * Not serialized; it is null after a descriptor is read back from a stream.
	 */
	private transient AbstractTaskFactory  m_factory;
	
	
	public TaskDesc(String strTitle, String strCategory, Class taskClass)
	{
		m_strTitle = strTitle;
		m_strCategory = strCategory;
		m_cTask = taskClass;
		
		// The type is the last element returned by NUtils.explode on the fully qualified class
		// name with '.' as the separator.
		Vector<String> vecParts = NUtils.explode(m_cTask.getName(),'.');
		m_strType = vecParts.lastElement();
	}
	
	
	public TaskDesc(String strTitle, String strCategory, AbstractTaskFactory factory)
	{
		m_strTitle = strTitle;
		m_strCategory = strCategory;
		
		m_factory = factory;
		
		m_strType = factory.getType();
	}
	
	
	public String getTitle()
	{
		return m_strTitle;
	}
	
	
	public String getCategory()
	{
		return m_strCategory;
	}
	
	
	public Class getTaskClass()
	{
		return m_cTask;
	}
	
	
	/**
	 * The class is tried before the factory. getConstructor finds only a public constructor taking
	 * a TaskManager. Reflection failures are logged and yield null, and so does a descriptor with
	 * neither class nor factory.
	 */
	public AbstractTask createInstance(TaskManager tm)
	{
		AbstractTask task = null;
		
		if (m_cTask != null)
		{
			
			try
			{
				Constructor c = m_cTask.getConstructor(TaskManager.class);
				
				task = (AbstractTask)c.newInstance(tm);
				
				s_log.trace( "INIT: "+m_strType);
				
			}
			catch (Exception e)
			{
				s_log.error("could not instantiate task: "+e.getClass().getName()+": "+e.getMessage());
				e.printStackTrace();
				return null;
			}
		}
		else if (m_factory != null)
		{
			task = m_factory.createTask(tm);
		}
		else
			s_log.error( "could not instantiate task: neither class nor factory valid");
		
		return task;
	}
	
	public String getType()
	{
		return m_strType;
	}
	
	
	/**
	 * Needs a static no-argument getSmallIcon on the task class. A factory-based descriptor has a
	 * null class, so it falls into the catch and gets the exclamation icon.
	 */
	public Icon getSmallIcon()
	{
		try
		{
			// fetch icon via static accessor
			Method m = m_cTask.getMethod("getSmallIcon");
			
			return (Icon)m.invoke(null);
		}
		catch (Exception e)
		{
			s_log.error("could not retrieve task's small icon: "+e.getMessage());
			return Icons.ICON_EXCLAMATION;
		}
	}
	
	
}
