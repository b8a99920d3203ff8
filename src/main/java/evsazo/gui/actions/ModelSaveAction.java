package evsazo.gui.actions;

import evsazo.Application;
import evsazo.conf.Config;
import evsazo.gui.res.Icons;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
	 * asking. A file that cannot be written is reported in a message box.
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
					// Only an explicit Yes overwrites; No or closing the dialog cancels.
					if (ans2 != JOptionPane.YES_OPTION)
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
				fos.close();
			}
			catch (IOException e2) 
			{
				// tell the user, then leave
				JOptionPane.showMessageDialog(null, "The model could not be saved: " + e2.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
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
				fos.close();
			}
			catch (IOException e2) 
			{
				// tell the user, then leave
				JOptionPane.showMessageDialog(null, "The model could not be saved: " + e2.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}
}
