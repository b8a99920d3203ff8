package evsazo.temporal.rules.viewer;

import com.jeta.forms.gui.common.FormException;

import de.noon.gui.checklist.CheckList;
import de.noon.gui.checklist.CheckListItem;
import de.noon.gui.checklist.CheckListUI;

import evsazo.temporal.rules.Rule;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List of rules.
 */
public class RulesList extends CheckList<Rule>
	implements RuleModelListener, RuleSelectionListener, ListSelectionListener,
			   ChangeListener, MouseListener {

	// protected attributes
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Which rules are visible.
	 */
	protected RuleVisibilityModel m_mdlVisibility = null;

	/**
	 * Rule selection model any Map views works on.
	 */
	protected RuleSelectionModel m_mdlSelection = null;

	/**
	 * Rules to visualize.
	 */
	protected RuleModel m_mdlRules = null;


	// construction, public methods
	/////////////////////////////////////////////////////////////////////////

	public RulesList() throws FormException {
		super();

		// set list params
		setUI(new CheckListUI(15, 15));
		setCellRenderer(new RuleCellRenderer());
		// The list starts empty and is filled only by refresh() once a rule model is set.
		getModel().clear();

		// Selection changes in the list are passed on to the shared RuleSelectionModel in
		// valueChanged.
		m_list.getSelectionModel().addListSelectionListener(this);
		// valueChanged reads only getSelectedIndex, so single selection makes the list hand on
		// exactly one rule or none.
		m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Check box changes are turned into rule visibility in stateChanged.
		addCheckStateChangeListener(this);
	}

	// overridden methods
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Toggles the check state of the selected rule on a double click.
	 */
	public void mouseClicked(MouseEvent event) {
		super.mouseClicked(event);
		if (event.getClickCount() == 2) {
			// A single click is handled by super first. A double click additionally flips the
			// check box of the selected row.
			toggleListSelect();
		}
	}

	/**
	 * Toggles the check state of the currently selected list element.
	 */
	private void toggleListSelect() {
		int iSelectedRow = m_list.getSelectedIndex();
		if (iSelectedRow >= 0) {
			CheckListItem item = getModel().get(iSelectedRow);
			item.setChecked(!item.isChecked());
			// setRuleVisibilityModel must have been called before any check state can change.
			m_mdlVisibility.setVisible(this, (Rule) item.getData(),
					item.isChecked());
			// Repaint so the check box shows the new state.
			m_list.repaint();
		}
	}

	/**
	 * Sets the RuleSelectionModel object. Registers for required events.
	 */
	public void setRuleSelectionModel(RuleSelectionModel ruleSelectionModel) {
		if (m_mdlSelection != null) {
			m_mdlSelection.removeRuleSelectionListener(this);
		}
		if (ruleSelectionModel != null) {
			m_mdlSelection = ruleSelectionModel;
			m_mdlSelection.addRuleSelectionListener(this);
		}
		repaint();
	}

	/**
	 * Sets the RulesModel object. Registers for required events.
	 */
	public void setRuleModel(RuleModel ruleModel) {
		if (m_mdlRules != null) {
			m_mdlRules.removeRuleModelListener(this);
		}
		if (ruleModel != null) {
			m_mdlRules = ruleModel;
			m_mdlRules.addRuleModelListener(this);
		}
		// The list is rebuilt from m_mdlRules, so the first call must pass a non-null model.
		refresh();
		repaint();
	}

	/**
	 * Rebuilds the list from the rule model.
	 */
	private void refresh() {
		getModel().clear();
		Iterator iterRules = m_mdlRules.iterator();
		while (iterRules.hasNext()) {
			Rule rule = (Rule) iterRules.next();
			// Items are built through ruleAdded so a full rebuild and a single addition give the
			// same item state.
			ruleAdded(new RuleModelEvent(this, rule));
		}
	}


	/**
	 * Returns the ruleModel object this thingy operates on.
	 */
	public RuleModel getRuleModel() {
		return m_mdlRules;
	}

	/**
	 * Sets the RuleVisibilityModel.
	 */
	public void setRuleVisibilityModel(RuleVisibilityModel modelVisibility) {
		m_mdlVisibility = modelVisibility;
	}


	// event listeners
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Processes rule selection events and selects the clicked Rule.
	 */
	public void ruleSelected(RuleSelectionEvent evt) {
		if (evt == null) {
			return;
		}
		// check if event is originated from here:
		if (evt.getSource() == this) {
			return;
		}

		// select the clicked rule
		Rule rule = evt.getRule();
		if (rule != null) {
			for (int i = 0; i < getModel().size(); i++) {
				// Rules are matched by identity, not equals, so only the same Rule instance that
				// the model holds is selected.
				if (getModel().get(i).getData() == rule) {
					m_list.setSelectedIndex(i);
					return;
				}
			}
		} else {
			// A null rule means nothing is selected, so the list selection is cleared too.
			m_list.clearSelection();
		}
	}


	/**
	 * Propagate the selected rule.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		super.valueChanged(evt);
		Rule rule = null;

		int iSelectedRule = m_list.getSelectedIndex();
		if (iSelectedRule >= 0) {
			rule = (Rule) getModel().get(iSelectedRule).getData();
			m_list.ensureIndexIsVisible(iSelectedRule);
		}
		// A null rule is sent when no row is selected, so other views are told about the
		// deselection as well.
		m_mdlSelection.setSelectedRule(this, rule);
	}

	/**
	 * A rule was added to the model.
	 */
	public void ruleAdded(RuleModelEvent evt) {
		// New rules start checked, that is visible, and carry an empty label.
		getModel().addElement(new CheckListItem("", evt.getRule(), true));
	}

	/**
	 * A rule was removed from the model.
	 */
	public void ruleRemoved(RuleModelEvent evt) {
		// Only the first item holding this rule is removed.
		CheckListItem item = (CheckListItem) getModel()
				.getFirstItemByData(evt.getRule());
		if (item != null) {
			getModel().removeElement(item);
		}
	}

	/**
	 * There are other values available for time.
	 */
	public void timeLabelsChanged(RuleModelEvent evt) {
		// Nothing to do.
	}

	/**
	 * One or several CheckListItem have been checked or unchecked.
	 */
	public void stateChanged(ChangeEvent evt) { // From the interface
		// ChangeListener.
		for (int i = 0; i < getModel().size(); i++) {
			// The event does not say which item changed, so the state of every item is pushed to
			// the visibility model.
			CheckListItem item = getModel().get(i);
			m_mdlVisibility.setVisible(this, (Rule) item.getData(),
					item.isChecked());
		}
	}

}
