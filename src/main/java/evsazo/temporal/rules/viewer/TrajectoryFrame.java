/*
 * Builds the rules viewer window as a docking desktop of five panels: rule view, rule list,
 * explanation, fuzzy concepts and chart info. It also wires shared models into those panels.
 * loadRules lets a rule source fill the rule view's own RuleModel and hands that same instance to
 * the list and explanation panels. It then installs a fresh selection model, visibility model and
 * concepts model. When the rule model has no time labels, the chart and concepts panels are closed
 * and the time slider is disabled. The optional concepts dialog filters the rule view: picking a
 * concept sets a new DefaultRuleFilter, and the slider sets that filter's threshold.
 */
package evsazo.temporal.rules.viewer;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;

import evsazo.temporal.rules.fuzzy.FuzzyAntecedence;
import evsazo.temporal.rules.fuzzy.FuzzyConcepts;
import evsazo.temporal.rules.viewer.input.res.ResRoot;
import evsazo.temporal.rules.viewer.panels.ChartInfoPanel;
import evsazo.temporal.rules.viewer.panels.ConceptsPanel;
import evsazo.temporal.rules.viewer.panels.ExplanationPanel;
import evsazo.temporal.rules.viewer.panels.RuleViewPanel;
import evsazo.temporal.rules.viewer.panels.RulesListPanel;

import java.io.IOException;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Main GUI class for trajectory task.
 */
public class TrajectoryFrame extends JFrame
{

	// private static attributes
	/////////////////////////////////////////////////////////////////////////

    /**
     * Logger for this class
     */
	private static final Logger s_log = Logger.getLogger("im.tasks.temp.ruleview");


	// private attributes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Docking desktop.
	 */
	private DockingDesktop m_dskDocking = null;

	/**
	 * Chart info.
	 */
	private ChartInfoPanel m_pnlChart = null;

	/**
	 * Combined view of the rules model.
	 */
	private RuleViewPanel m_pnlRulesView = null;

	/**
	 * Explanation of the selected rule.
	 */
	private ExplanationPanel m_pnlExplanation = null;

	/**
	 * List view of the rules model.
	 */
	private RulesListPanel m_pnlRulesList = null;

	/**
	 * View of the fuzzy concepts.
	 */
	private ConceptsPanel m_pnlConcepts = null;


	// construction
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Ctor.
	 */
	public TrajectoryFrame() 
	{
		super();

		// base initial settings and build GUI
		try {
			// Layout: the rule view is docked first, the list goes to its left with the
			// explanation below the list, and the concepts panel goes to its right with the chart
			// below it. The fractions give the chart 20% and the explanation 30% of the height,
			// and the concepts panel 15% and the list 25% of the width.
			m_dskDocking = new DockingDesktop();
			getContentPane().add(m_dskDocking);

			m_pnlChart = new ChartInfoPanel();
			m_pnlRulesView = new RuleViewPanel();
			m_pnlExplanation = new ExplanationPanel();
			m_pnlRulesList = new RulesListPanel();
			m_pnlConcepts = new ConceptsPanel();

			m_dskDocking.addDockable(m_pnlRulesView);
			m_dskDocking.split(m_pnlRulesView, m_pnlRulesList,
					DockingConstants.SPLIT_LEFT);
			m_dskDocking.split(m_pnlRulesList, m_pnlExplanation,
					DockingConstants.SPLIT_BOTTOM);
			m_dskDocking.split(m_pnlRulesView, m_pnlConcepts,
					DockingConstants.SPLIT_RIGHT);
			m_dskDocking.split(m_pnlConcepts, m_pnlChart,
					DockingConstants.SPLIT_BOTTOM);
			m_dskDocking.setDockableHeight(m_pnlChart, 0.2);
			m_dskDocking.setDockableHeight(m_pnlExplanation, 0.3);
			m_dskDocking.setDockableWidth(m_pnlConcepts, 0.15);
			m_dskDocking.setDockableWidth(m_pnlRulesList, 0.25);

			setSize(1100, 1000);
			setTitle("Rules Viewer");
			// Changes the JVM-wide default locale, which affects number and text formatting
			// everywhere after this point, not just in this window.
			Locale.setDefault(Locale.US);

		} catch (FormException ex) {

			// The error is only logged, so any panel fields created after the failing step stay
			// null.
			s_log.error(ex);
		}
	}


	// public methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Tells rule view panel to load and build rules from the given source.
	 */
	public void loadRules(IRuleSource src, boolean bShowConceptsWindow) {
		try {
			// The source writes into the rule view's own model, which is read back so that every
			// panel shares that one instance.
			src.buildRules(m_pnlRulesView.getRulesView());
			setRuleModel(m_pnlRulesView.getRulesView().getRuleModel());
			// Each load creates new selection and visibility models, so any previous selection and
			// check states are not carried over.
			setRuleSelectionModel(new RuleSelectionModel());
			setRuleVisibilityModel(new RuleVisibilityModel());
			setConceptsModel(new ConceptsModel());
			if (bShowConceptsWindow) {
				showConceptsWindow();
			}
		} catch (IOException ex) {
			// The error is only printed, so models already set earlier in this method stay in
			// place.
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the window allowing to work with fuzzy concepts.
	 */
	public void showConceptsWindow() {
		// A new non-modal dialog is built on every call, so repeated calls open several
		// independent dialogs.
		JDialog dlg = new JDialog();
		try {
			FormPanel pan = new FormPanel(ResRoot.class
					.getResourceAsStream("dlg-concepts.xml"));
			JList lstConcepts = pan.getList("lstConcepts");
			lstConcepts.setModel(FuzzyConcepts.s_listConcepts);
			lstConcepts
					.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent evt) {
							JList lst = (JList) evt.getSource();
							// Each change of the selected concept replaces the current filter with
							// a new one.
							m_pnlRulesView.getRulesView().setRuleFilter(
									new DefaultRuleFilter(
											(FuzzyAntecedence) lst
													.getSelectedValue()));
						}
					});
			((JSlider) pan.getComponentByName("sldThreshold"))
					.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent e) {
							IRuleFilter filter = m_pnlRulesView.getRulesView()
									.getRuleFilter();
							// Slider moves before any concept has been selected have no effect,
							// because no filter exists yet.
							if (filter == null) {
								return;
							}
							// The slider's integer value is mapped to a fraction, for example 75
							// becomes a threshold of 0.75. The view is repainted so the new
							// threshold shows at once.
							filter.setThreshold(((JSlider) e.getSource())
									.getValue() / 100.0);
							m_pnlRulesView.getRulesView().repaint();
						}
					});
			dlg.getContentPane().add(pan);
		} catch (FormException e) {
			e.printStackTrace();
		}
		dlg.setSize(400, 300);
		dlg.pack();
		dlg.setModal(false);
		dlg.setVisible(true);
	}

	/**
	 * Sets the rule model of components.
	 */
	public void setRuleModel(RuleModel ruleModel) {
		m_pnlRulesView.getRulesView().setRuleModel(ruleModel);
		m_pnlRulesList.getRulesList().setRuleModel(ruleModel);
		m_pnlExplanation.setRuleModel(ruleModel);

		// A model without time labels is treated as a non-temporal rule set: the slider is pinned
		// to 0 and disabled. Otherwise the labels drive the slider, and with 3 labels the log
		// reads "3 time label(s)".
		if (ruleModel.getTimeLabels() == null) {
			// TS rules, hide time chart.
			m_dskDocking.close(m_pnlChart);
			// Plus, hide concepts window
			m_dskDocking.close(m_pnlConcepts);
			m_pnlRulesView.getRulesView().getTimeSliderComponent().setValue(0);
			m_pnlRulesView.getRulesView().getTimeSliderComponent().setEnabled(
					false);
		} else {
			s_log.info(ruleModel.getTimeLabels().size() + " time label(s)");
			m_pnlRulesView.getRulesView().getTimeSliderComponent().setTimeLabels(
					ruleModel.getTimeLabels());
		}
	}

	/**
	 * Sets the RuleSelectionModel of components.
	 */
	public void setRuleSelectionModel(RuleSelectionModel ruleSelectionModel) {
		// The view and the list receive the model through their setters, while the explanation and
		// chart panels are added directly as listeners of this model.
		m_pnlRulesView.getRulesView().setRuleSelectionModel(ruleSelectionModel);
		m_pnlRulesList.getRulesList().setRuleSelectionModel(ruleSelectionModel);
		ruleSelectionModel.addRuleSelectionListener(m_pnlExplanation);
		ruleSelectionModel.addRuleSelectionListener(m_pnlChart);
	}

	/**
	 * Sets the RuleVisibilityModel of components.
	 */
	public void setRuleVisibilityModel(RuleVisibilityModel ruleVisibilityModel) {
		// Sharing one visibility model lets check-box changes in the list reach the rule view.
		m_pnlRulesView.getRulesView().setRuleVisibilityModel(
				ruleVisibilityModel);
		m_pnlRulesList.getRulesList().setRuleVisibilityModel(
				ruleVisibilityModel);
	}

	/**
	 * Sets the number of time frames.
	 */
	public void setNumberOfTimeFrames(int iCount) {
		m_pnlRulesView.getRulesView().setNumberOfTimeFrames(iCount);
	}

	/**
	 * Set the concepts model.
	 */
	public void setConceptsModel(ConceptsModel cm) {
		m_pnlConcepts.setConceptsModel(cm);
	}


}
