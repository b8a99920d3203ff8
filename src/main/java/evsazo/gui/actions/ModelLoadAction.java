/*
 * Loads a model file into the session's task manager. Without a file the action is "Load..." and
 * asks with a chooser; with a file it is labelled by that file's absolute path, for a
 * recently-used entry.
 */
package evsazo.gui.actions;

import evsazo.Application;
import evsazo.conf.Config;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class ModelLoadAction extends AbstractAction {

	private File m_fModel = null;
	
	public ModelLoadAction()
	{
		super("Load...");
		putValue(SMALL_ICON, Icons.ICON_ACTION_LOAD);
	}

	public ModelLoadAction(File model)
	{
		super(model.getAbsolutePath());
		m_fModel = model;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		File fModelToLoad = null;
		
		if (m_fModel == null)
		{
			JFileChooser fc = new JFileChooser(new File("d:\\projects\\InfoMiner2\\dev\\core\\data\\models"));
			// Replaces the constructor's start directory with the machine setting
			// "default-model-dir".
			fc.setCurrentDirectory(new File(Config.getInstance().getMachineSpecificSetting("default-model-dir")));

			int ans = fc.showOpenDialog(null);
			
			if (ans == JFileChooser.APPROVE_OPTION)
			{
				fModelToLoad = fc.getSelectedFile();
			}
			else
			{
				// Cancelling the chooser leaves the session and the recently-used list unchanged.
				return;
			}
		}
		else
		{
			fModelToLoad = m_fModel;
		}
		
		// Reading is deferred to the event queue, while the session's model file is set at once,
		// before the XML is read.
		SwingUtilities.invokeLater(new ModelLoader(fModelToLoad));
		Application.getCurrentSession().setModelFile(fModelToLoad);
		
		// Only chooser-picked files are added to the recently-used list, so picking an existing
		// entry does not add it again.
		if (m_fModel == null)
			Config.getInstance().addMru(fModelToLoad.getAbsolutePath());
	}
	
	class ModelLoader implements Runnable
	{
		File m_f = null;
		
		public ModelLoader(File f)
		{
			m_f = f;
		}
		
		public void run() 
		{
			try {
				// A missing file is skipped silently, but the session has already recorded it as
				// the model file.
				Application.getCurrentSession().getTaskManager().readXml(new FileInputStream(m_f));
			} catch (FileNotFoundException e) {
				// leave
				return;
			}
		}	
	}
	
}
