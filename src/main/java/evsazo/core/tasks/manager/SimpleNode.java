/*
 * Tree node for a Swing task tree. Category nodes carry only a title, and task nodes wrap a
 * TaskDesc with its icon. Children live in this class's own vector, and getChildCount, isLeaf and
 * getIndexOfChild read that vector. addChild creates and returns the child but sets no parent
 * link. As a Transferable, the node offers its TaskDesc in a single flavor, so only task nodes can
 * be dragged.
 */
package evsazo.core.tasks.manager;

import evsazo.core.tasks.TaskDesc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class SimpleNode extends DefaultMutableTreeNode implements Transferable 
{
	private static final Logger s_log = Logger.getLogger("im.gui");
	
	private String              m_strTitle;
	private TaskDesc            m_taskDesc = null;
	private Vector<SimpleNode>  m_vecChildren = new Vector<SimpleNode>();
	
	private Icon  m_icon;
	
	/**
	 * Flavor built from the TaskDesc class. isDataFlavorSupported matches against it with equals.
	 */
	public static final DataFlavor s_flavorTaskDesc = new DataFlavor(TaskDesc.class, "TaskDesc");
	
	
	public SimpleNode(String strTitle)
	{
		m_strTitle = strTitle;
	}
	
	
	public SimpleNode(TaskDesc taskDesc)
	{
		m_taskDesc = taskDesc;
		m_strTitle = taskDesc.getTitle();
		// The icon is fetched once here. Category nodes keep a null icon.
		m_icon = taskDesc.getSmallIcon();
	}
	
	
	public String getName()
	{
		return m_strTitle;
	}
	
	
	public Icon getIcon()
	{
		return m_icon;
	}
	
	
	public SimpleNode addChild(String strTitle)
	{
		SimpleNode nodeNew = new SimpleNode(strTitle);
		
		m_vecChildren.add(nodeNew);
		
		return nodeNew;
	}
	
	
	public SimpleNode addChild(TaskDesc taskDesc)
	{
		SimpleNode nodeNew = new SimpleNode(taskDesc);
		
		m_vecChildren.add(nodeNew);
		
		return nodeNew;
	}
	
	
	public SimpleNode getChild(int i)
	{
		return m_vecChildren.get(i);
	}
	
	
	/**
	 * Linear search that returns the first child whose title equals the argument, or null if none
	 * does. A child with a null title makes equals throw NullPointerException.
	 */
	public SimpleNode getChild(String title)
	{
		for (SimpleNode child : m_vecChildren)
		{
			if (child.getName().equals(title))
				return child;
		}
		
		return null;
	}
	
	
	public int getChildCount()
	{
		return m_vecChildren.size();
	}
	
	
	public int getIndexOfChild(Object child)
	{
		return m_vecChildren.indexOf(child);
	}
	
	
	public boolean isLeaf()
	{
		return m_vecChildren.size() == 0;
	}

	
	public String toString()
	{
		return m_strTitle;
	}
	
	
	// --- implements Transferable ---
	
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException
	{
		// The requested flavor is not checked. Category nodes throw IOException rather than
		// UnsupportedFlavorException.
		if (m_taskDesc != null)
		{	
			return m_taskDesc;
		}
		else
			throw new IOException("node is not a task desc");	
	}
	
	
	public DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] arrFlavors = new DataFlavor[1];
		arrFlavors[0] = s_flavorTaskDesc;
		
		return arrFlavors;
	}


	public boolean isDataFlavorSupported(DataFlavor df)
	{
		return df.equals(s_flavorTaskDesc);
	}
	
	
	// --- task manager specific ---
	
	public String getType()
	{
		// Category nodes have no type and return null.
		if (m_taskDesc != null)
			return m_taskDesc.getType();
		else
			return null;
	}

}
