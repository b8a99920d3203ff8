/*
 * Dockable panel that shows the current session's data flavors in a list loaded from
 * panel-dataflavors.xml.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.Application;
import evsazo.data.DataManager;
import evsazo.gui.res.ResRoot;

import java.awt.Component;

import javax.swing.JList;

import org.apache.log4j.Logger;

/**
 * DataFlavors panel in the application GUI.
 */
public class DataFlavorsPanel extends FormPanel implements Dockable 
{	
	private static final Logger			s_log = Logger.getLogger( "im.gui" );

	/**
	 * The id keyDataFlavors identifies this dockable to the docking desktop, and "Data Flavors" is
	 * its title.
	 */
	private DockKey						m_key = new DockKey( "keyDataFlavors", "Data Flavors" );
	private JList						m_lstFlavors = null;
	
	public DataFlavorsPanel() throws FormException
	{
		super( ResRoot.class.getResourceAsStream( "panel-dataflavors.xml" ));

		// The list uses the DataManager's own model, so it follows changes to that model directly.
		// A current session must exist before this panel is created.
		DataManager dm = Application.getCurrentSession().getDataManager();		
		m_lstFlavors = this.getList( "lstDataFlavors" );
		m_lstFlavors.setModel( dm.getDataFlavorsModel());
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
