/*
 * A fixed dockable panel, loaded from panel-input.xml, where the user picks a data file. The
 * Browse button opens a file chooser and writes the chosen file's absolute path into the txtData
 * field.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.temporal.rules.res.ResRoot;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class InputPanel extends FormPanel implements Dockable {

	private DockKey m_key;
	private JTextField m_txtData;

	public InputPanel() throws FormException {
		super(ResRoot.class.getResourceAsStream("panel-input.xml"));

		m_key = new DockKey("keyInput", "Input");
		m_txtData = null;

		m_key.setCloseEnabled(false);
		m_key.setFloatEnabled(false);

		m_txtData = getTextField("txtData");

		getButton("btnBrowse").addActionListener(new ActionListener() {
			// A new chooser is created on each click, so it opens in the default directory rather
			// than the one used last.
			public void actionPerformed(ActionEvent event) {
				JFileChooser chooser = new JFileChooser();
				// The field changes only when the user approves a file; cancelling or closing the
				// dialog leaves the existing text unchanged.
				if (chooser.showOpenDialog(InputPanel.this) == JFileChooser.APPROVE_OPTION) {
					m_txtData.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		getButton("btnLoad").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});
	}

	/**
	 * Implementation of
	 * {@link com.vlsolutions.swing.docking.Dockable#getComponent()}
	 */
	public Component getComponent() {
		return this;
	}

	/**
	 * Implementation of
	 * {@link com.vlsolutions.swing.docking.Dockable#getDockKey()}
	 */
	public DockKey getDockKey() {
		return m_key;
	}
}
