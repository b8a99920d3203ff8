/*
 * A fixed dockable panel, built from dialog-demo.xml, that hosts a RuleViewComponent together with
 * its time slider and its slider component. All three are placed into the form by replacing named
 * placeholder labels, and getRulesView gives callers access to the view.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.RuleViewComponent;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JSlider;
import javax.swing.JSplitPane;

public class RuleViewPanel extends FormPanel implements Dockable {

	private DockKey m_key;
	private RuleViewComponent m_view;
	private JSlider m_sliTime;

	public RuleViewPanel() throws FormException {
		super(ResRoot.class.getResourceAsStream("dialog-demo.xml"));

		m_key = new DockKey("keyTrendsView", "Rules");
		m_view = null;
		m_sliTime = null;

		// The view must exist before the placeholders are replaced, because both slider components
		// are taken from it.
		m_view = new RuleViewComponent();
		JSplitPane pnlSlidersAndTime = new JSplitPane (JSplitPane.VERTICAL_SPLIT, 
				m_view, m_view.getTimeSliderComponent());
		JSplitPane split = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, 
				m_view.getSliderComponent(), pnlSlidersAndTime);
		split.setOneTouchExpandable(true);
        split.setDividerLocation(0);

        split.setPreferredSize(new Dimension(1000, 700));

		m_key.setCloseEnabled(false);
		m_key.setFloatEnabled(false);

		// Each placeholder name must match a component in dialog-demo.xml; the view and each of
		// its two slider components take one placeholder each.
		getFormAccessor().replaceBean("lblRulesPlaceholder", m_view);
		getFormAccessor().replaceBean("lblTimeSlider", m_view.getTimeSliderComponent());
		getFormAccessor().replaceBean("lblSliders", m_view.getSliderComponent());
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

	public RuleViewComponent getRulesView() {
		return m_view;
	}

	public JSlider getTimeSlider() {
		return m_sliTime;
	}
}
