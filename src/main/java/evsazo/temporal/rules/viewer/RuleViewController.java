/*
 * Wires one rule model into a TrajectoryFrame together with a new selection model, a new
 * visibility model and a concepts model, either the one passed in or a new one. All wiring happens
 * in the constructor, so the getters hand back the same instances the frame uses, and show() only
 * positions and opens the frame.
 */
package evsazo.temporal.rules.viewer;

import de.noon.NUtils;

public class RuleViewController {
	private static final org.apache.log4j.Logger s_log = org.apache.log4j.Logger
			.getLogger("im.tasks.temp");
	public static final String ID = "ruleview";
	public static final String TITLE = "Rules";
	private RuleSelectionModel m_mdlRuleSelection;
	private RuleVisibilityModel m_mdlVisibility;
	private RuleModel m_mdlRules;
	private ConceptsModel m_mdlConcepts;

	private TrajectoryFrame m_dlg;

	public RuleViewController(RuleModel model, ConceptsModel concepts) {

		m_mdlRules = model;
		m_mdlRuleSelection = new RuleSelectionModel();
		m_mdlVisibility = new RuleVisibilityModel();
		// Null is replaced, so the frame always receives a concepts model.
		if (concepts == null) {
			m_mdlConcepts = new ConceptsModel();
		} else {
			m_mdlConcepts = concepts;
		}
		m_dlg = new TrajectoryFrame();
		m_dlg.setRuleModel(m_mdlRules);
		m_dlg.setRuleSelectionModel(m_mdlRuleSelection);
		m_dlg.setRuleVisibilityModel(m_mdlVisibility);
		m_dlg.setConceptsModel(m_mdlConcepts);
	}

	public RuleModel getRuleModel() {
		return m_mdlRules;
	}

	public RuleSelectionModel getRuleSelectionModel() {
		return m_mdlRuleSelection;
	}

	public RuleVisibilityModel getRuleVisibilityModel() {
		return m_mdlVisibility;
	}

	/**
	 * Centres the frame before it is shown; for rules over time frames the concepts dialog opens too.
	 */
	public void show() {
		NUtils.centerOnScreen(m_dlg);
		m_dlg.setVisible(true);
		// Any non-null label list counts here, even an empty one.
		if (m_mdlRules.getTimeLabels() != null)
			m_dlg.showConceptsWindow();
	}

}
