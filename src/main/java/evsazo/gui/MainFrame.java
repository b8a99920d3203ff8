/*
 * Main application window. It holds a docking desktop with the model, task tree, model dump,
 * errors and data flavors panels, a toolbar, and a Model/Help menu built from action objects.
 * Window bounds are read from the mainframe.x/y/w/h settings at startup and written back on
 * closing, before Application.exit ends the program. The constructor stores the frame in the
 * static s_instance.
 */
package evsazo.gui;

import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;

import de.noon.NUtils;
import de.noon.gui.toggle.NToggleButton;

import evsazo.Application;
import evsazo.conf.Config;
import evsazo.core.Session;
import evsazo.gui.actions.AboutAction;
import evsazo.gui.actions.ExitAction;
import evsazo.gui.actions.GcAction;
import evsazo.gui.actions.ModelLoadAction;
import evsazo.gui.actions.ModelNewAction;
import evsazo.gui.actions.ModelSaveAction;
import evsazo.gui.actions.StartServerAction;
import evsazo.gui.actions.StopServerAction;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame
{
	private static final Logger		s_log = Logger.getLogger( "im.gui" );

	public static final String		APPNAME = "Information Miner 2.0";
	public static MainFrame			s_instance = null;

	private ModelPanel				m_pnlModel = null;
	private TaskTreePanel			m_pnlTaskList = null;
	private ModelDumpPanel			m_pnlModelDump = null;
	private ErrorsPanel				m_pnlErrors = null;
	private DataFlavorsPanel		m_pnlDataFlavors = null;
	

	DockingDesktop					m_dskDocking = new DockingDesktop();
	
	@SuppressWarnings( "unused" )
	private Session					m_session = Application.getCurrentSession();
	
	public MainFrame()
	{
		// This is assigned first, so s_instance points at this frame while the rest of the
		// constructor runs; constructing a second MainFrame would replace it.
		MainFrame.s_instance = this;
		setSize( 1300, 900 );

		getContentPane().add( m_dskDocking );

		// listeners
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MainFrame_windowClosing( e );
			}
			});

		try
		{
			// panels
			m_pnlModel = new ModelPanel();
			m_pnlTaskList = new TaskTreePanel();
			m_pnlModelDump = new ModelDumpPanel();
			m_pnlErrors = new ErrorsPanel();
			m_pnlDataFlavors = new DataFlavorsPanel();

			// docking - individual panes
			m_dskDocking.addDockable( m_pnlModel );
			// The splits give this layout: the task tree left of the model, errors below the
			// model, and data flavors right of the errors. The model dump then shares a tab group
			// with the model.
			m_dskDocking.split( m_pnlModel, m_pnlTaskList, DockingConstants.SPLIT_LEFT );
			m_dskDocking.split( m_pnlModel, m_pnlErrors, DockingConstants.SPLIT_BOTTOM );
			m_dskDocking.split( m_pnlErrors, m_pnlDataFlavors, DockingConstants.SPLIT_RIGHT );
			
			// docking - group tabs in once place
			m_dskDocking.createTab( m_pnlModel, m_pnlModelDump, 0 );

			// The task tree gets 15% of the width and the errors panel 15% of the height.
			m_dskDocking.setDockableWidth( m_pnlTaskList, 0.15 );
			m_dskDocking.setDockableHeight( m_pnlErrors, 0.15 );
		}
		catch( FormException e )
		{
			// If a panel form fails to load, the panels after it in this block are not created or
			// docked, but the frame is still built.
			e.printStackTrace();
		}

		// toolbar
		JToolBar toolbar = new JToolBar( "Toolbar" );
		toolbar.setRollover( true );
		toolbar.add( new ModelNewAction());
		toolbar.add( new ModelLoadAction());
		toolbar.add( new ModelSaveAction());
		toolbar.addSeparator();
		toolbar.add( new AboutAction());
		toolbar.addSeparator();
		// A single toggle button carries both the start and the stop server actions.
		toolbar.add( new NToggleButton( new StartServerAction(), new StopServerAction()));

		add( toolbar, BorderLayout.NORTH );

		// menu
		JMenuBar 	menuBar = new JMenuBar();
		menuBar.setBorder( new EmptyBorder( 2, 2, 0, 0 ));
		JMenu menuFile = new JMenu( "Model" );
		menuFile.add( new ModelNewAction());
		menuFile.add( new ModelLoadAction());
		menuFile.add( new ModelSaveAction());
		menuFile.addSeparator();
		
		Vector<String> files = Config.getInstance().getMruFiles();
		
		for( String file : files )
		{
			File flfile = new File( file );
			// A stored path whose file no longer exists gets no menu entry.
			if( flfile.exists())
				menuFile.add( new ModelLoadAction(  flfile ));
		}
		
		if( files.size() > 0 )
			menuFile.addSeparator();
		menuFile.add( new ExitAction());
		JMenu menuHelp = new JMenu( "Help" );
		menuHelp.add( new GcAction());
		menuHelp.add( new AboutAction());
		menuBar.add( menuFile );
		menuBar.add( menuHelp );
		setJMenuBar( menuBar );

		// pack() replaces the 1300x900 size set earlier with the preferred size, and the stored
		// bounds below then override that.
		pack();
		setTitle( APPNAME );
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

		// restore the stored window bounds, otherwise center the frame
		try
		{
			// A missing or non-numeric setting makes parseInt throw, and the catch then centers
			// the packed frame instead. For example, x=100, y=50, w=1200, h=800 restores exactly
			// that rectangle.
			int x = Integer.parseInt( Config.getInstance().getSetting( "mainframe.x" ));
			int y = Integer.parseInt( Config.getInstance().getSetting( "mainframe.y" ));
			int w = Integer.parseInt( Config.getInstance().getSetting( "mainframe.w" ));
			int h = Integer.parseInt( Config.getInstance().getSetting( "mainframe.h" ));						
			setLocation( x, y );
			setSize( w, h );
		}
		catch( Exception e )
		{
			NUtils.centerOnScreen( this );
		}
	}
	

	/**
	 * Stores the window bounds and exits the application.
	 */
	protected void MainFrame_windowClosing( WindowEvent e ) 
	{
		// Bounds are written as decimal strings so that the constructor can parse them back on the
		// next start.
		Config.getInstance().setSetting( "mainframe.x", Integer.toString( getX()));
		Config.getInstance().setSetting( "mainframe.y", Integer.toString( getY()));
		Config.getInstance().setSetting( "mainframe.w", Integer.toString( getWidth()));
		Config.getInstance().setSetting( "mainframe.h", Integer.toString( getHeight()));
		Application.exit( 0 );
	}

	
	public ModelPanel getModelPanel()
	{
		return( m_pnlModel );
	}


}
