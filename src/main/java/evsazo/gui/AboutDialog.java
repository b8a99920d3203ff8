/*
 * Builds the About window from the dialog-about.xml form and fills in the version, build number
 * and build date from ReleaseInfo, along with the logo images. Three link labels turn red while
 * hovered and blue when the mouse leaves. A click passes a mail or web address to the Windows
 * rundll32 URL handler, so the default program opens it. The OK button only hides the dialog, so
 * the same instance can be shown again.
 */
package evsazo.gui;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import de.noon.NUtils;

import evsazo.conf.ReleaseInfo;
import evsazo.gui.res.Icons;
import evsazo.gui.res.ResRoot;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog 
{
	public AboutDialog()
	{
		FormPanel panel = null;

		try
		{
			panel = new FormPanel( ResRoot.class.getResourceAsStream( "dialog-about.xml" ));
		}
		catch( FormException e )
		{
			// When the form cannot be loaded, the constructor stops here and leaves the dialog
			// without content, size or listeners.
			return;
		}

		getContentPane().add( panel );
		pack();
		// The fixed 700x550 size replaces the size that pack() computed. Centering comes after it
		// so that the final size is used.
		setSize( 700, 550 );
		setResizable( false );
		NUtils.centerOnScreen( this );

		panel.getLabel( "lblProject" ).setIcon(  new ImageIcon( Icons.IMAGE_LOGO_EVSAZO ));
		panel.getLabel( "lblVersion" ).setText( ReleaseInfo.getVersion());
		// Build number and date are turned into text by concatenating them with an empty string.
		panel.getLabel( "lblBuildNumber" ).setText( "" + ReleaseInfo.getBuildNumber());
		panel.getLabel( "lblBuildDate" ).setText( "" + ReleaseInfo.getBuildDate());
		
		panel.getLabel( "lblLogo1" ).setIcon(  new ImageIcon( Icons.IMAGE_LOGO_NFS ));
		panel.getLabel( "lblLogo2" ).setIcon(  new ImageIcon( Icons.IMAGE_LOGO_FIN ));
		panel.getLabel( "lblLogo3" ).setIcon(  new ImageIcon( Icons.IMAGE_LOGO_OTTO ));

		panel.getLabel( "lblEMailDev" ).addMouseListener(new MouseAdapter() 
				{
			public void mouseEntered(MouseEvent e) 
			{
				((JLabel)e.getSource()).setForeground( Color.RED );
			}
			
			public void mouseExited(MouseEvent e) 
			{
				((JLabel)e.getSource()).setForeground(Color.BLUE);
			}
			
			public void mouseClicked(MouseEvent e) 
			{
				try
				{
					// A launch failure is caught and dropped, so the click then has no visible
					// effect; the other two link labels behave the same way.
					ProcessBuilder pb = new ProcessBuilder( "rundll32", "url.dll,FileProtocolHandler", "mailto:developer@mail.example" );
					pb.start();
				}
				catch( IOException exc )
				{
				}
			}
				});

		panel.getLabel( "lblEMailLead" ).addMouseListener(new MouseAdapter() 
				{
			public void mouseEntered(MouseEvent e) 
			{
				((JLabel)e.getSource()).setForeground( Color.RED );
			}
			
			public void mouseExited(MouseEvent e) 
			{
				((JLabel)e.getSource()).setForeground( Color.BLUE );
			}

			public void mouseClicked(MouseEvent e) 
			{
				try
				{
					ProcessBuilder pb = new ProcessBuilder( "rundll32", "url.dll,FileProtocolHandler", "mailto:lead@mail.example" );
					pb.start();
				}
				catch( IOException exc )
				{
				}
			}
				});


		panel.getLabel( "lblWebsite" ).addMouseListener(new MouseAdapter() 
				{
			public void mouseEntered(MouseEvent e) 
			{
				((JLabel)e.getSource()).setForeground( Color.RED );
			}

			public void mouseExited( MouseEvent e ) 
			{
				((JLabel)e.getSource()).setForeground( Color.BLUE );
			}

			public void mouseClicked( MouseEvent e ) 
			{
				try
				{
					ProcessBuilder pb = new ProcessBuilder( "rundll32", "url.dll,FileProtocolHandler", "http://website.example/" );
					pb.start();
				}
				catch( IOException exc )
				{
				}
			}
				});


		panel.getButton( "btnOK" ).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hiding keeps the dialog and its components, so a later setVisible(true) shows it
				// again unchanged.
				setVisible( false );
			}
			});
	}
}
