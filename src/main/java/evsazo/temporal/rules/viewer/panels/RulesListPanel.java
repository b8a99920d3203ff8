/*
 * A fixed dockable panel, loaded from panel-rules-list.xml, that puts a RulesList in place of the
 * form's list placeholder and exposes it through getRulesList.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.RulesList;

import java.awt.Component;

public class RulesListPanel extends FormPanel implements Dockable {

	private DockKey m_key;
	private RulesList m_list;

	public RulesListPanel() throws FormException {
		super(ResRoot.class.getResourceAsStream("panel-rules-list.xml"));

		// The key's title is Description, the same title the explanation panel uses, so only the
		// key name keyRulesList tells the two apart.
		m_key = new DockKey("keyRulesList", "Description");
		m_list = new RulesList();

		m_key.setCloseEnabled(false);
		m_key.setFloatEnabled(false);
		
		getFormAccessor().replaceBean("lblListPlaceholder", m_list);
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

	public RulesList getRulesList() {
		return m_list;
	}
}
