/*
 * A fixed dockable panel that shows an HTML description of the selected rule. The constructor
 * loads panel-explanation.xml, finds the editor pane and switches it to HTML. ruleSelected asks a
 * RuleExplainer for the markup, and setRuleModel passes the rule model on to that same explainer.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.RuleExplainer;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleSelectionEvent;
import evsazo.temporal.rules.viewer.RuleSelectionListener;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

public class ExplanationPanel extends FormPanel implements Dockable,
		RuleSelectionListener {

	private DockKey m_key;
	private JEditorPane m_edtExpl;
	private RuleExplainer m_explainer;

	public ExplanationPanel() throws FormException {
		super(ResRoot.class.getResourceAsStream("panel-explanation.xml"));

		m_key = new DockKey("keyExpl", "Description");
		m_edtExpl = null;

		m_key.setCloseEnabled(false);
		m_key.setFloatEnabled(false);

		// The cast assumes the form's edtExplanation component is a JEditorPane; if it is not,
		// construction fails with ClassCastException.
		m_edtExpl = (JEditorPane) getComponentByName("edtExplanation");
		// Installing the HTML kit makes later setText calls render the explainer's output as HTML
		// rather than as plain text.
		m_edtExpl.setEditorKit(new HTMLEditorKit());
		m_explainer = new RuleExplainer();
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

	public JEditorPane getEditorPane() {
		return m_edtExpl;
	}

	/**
	 * Implementation of {@link RuleSelectionListener#ruleSelected(RuleSelectionEvent)}
	 */
	public void ruleSelected(RuleSelectionEvent event) {
		Rule rule = event.getRule();

		if (rule != null) {
			m_edtExpl.setText(m_explainer.transform(rule));
		} else {
			m_edtExpl.setText("No rule selected.");
		}
	}
	
	public void setRuleModel(RuleModel model) {
		m_explainer.setRuleModel(model);
	}
}
