package evsazo.gui.actions;

import evsazo.Application;
import evsazo.conf.Config;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ModelSaveAction extends AbstractAction {

	public ModelSaveAction()
	{
		super("Save as...");
		putValue(SMALL_ICON, Icons.ICON_ACTION_SAVE);
	}
	
	/**
	 * Prompts only when the session has no model file; otherwise it writes over that file without
	 * asking.
	 */
	public void actionPerformed(ActionEvent e) {
		
		File fWrite = Application.getCurrentSession().getModelFile();

		if (fWrite == null)
		{
			JFileChooser fc = new JFileChooser(new File("d:\\projects\\InfoMiner2\\dev\\core\\data\\models"));
			fc.setCurrentDirectory(new File(Config.getInstance().getMachineSpecificSetting("default-model-dir")));
			int ans = fc.showSaveDialog(null);
			
			if (ans == JFileChooser.APPROVE_OPTION)
			{
				fWrite = fc.getSelectedFile();
				
				if (fWrite.exists())
				{
					int ans2 = JOptionPane.showConfirmDialog(null, 
															 "The selected file already exists and will be overwritten! Do you want to continue?", 
															 "Please confirm", 
															 JOptionPane.YES_NO_OPTION);
					// Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION and
					// the file is overwritten.
					if (ans2 == JOptionPane.NO_OPTION)
					{
						return;
					}
				}
			}
			else
			{
				return;
			}
			
			try 
			{
				FileOutputStream fos = new FileOutputStream(fWrite);
				Application.getCurrentSession().getTaskManager().writeXml(fos);
			}
			catch (FileNotFoundException e2) 
			{
				// leave
				return;
			}
			
			// Recorded as the session file only after writeXml returns, so a file that cannot be
			// opened leaves the session without one.
			Application.getCurrentSession().setModelFile(fWrite);
		}
		else
		{
			try 
			{
				FileOutputStream fos = new FileOutputStream(fWrite);
				Application.getCurrentSession().getTaskManager().writeXml(fos);
			}
			catch (FileNotFoundException e2) 
			{
				// leave
				return;
			}
		}
	}
}
