/*
 * A dockable info panel, built from the panel-info.xml form, that shows an XY line chart and
 * redraws it when a rule is selected. The constructor loads the layout, creates the chart and puts
 * it into the form's placeholder. After that, ruleSelected only swaps the plot's dataset, so the
 * chart changes only through rule selection events delivered to this listener.
 */
package evsazo.temporal.rules.viewer.panels;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import de.noon.config.Cfg;
import de.noon.config.ConfigFinder;

import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.RuleSelectionEvent;
import evsazo.temporal.rules.viewer.RuleSelectionListener;
import evsazo.temporal.rules.viewer.RuleToChartSeriesTransformer;

import java.awt.Component;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;

public class ChartInfoPanel extends FormPanel implements
		Dockable, RuleSelectionListener {

	private DockKey m_key;
	private JTextArea m_txtInfo;
	private JFreeChart m_chrConf;
	private JFreeChart m_chrSupp;

	private static Logger s_log = null;
	
	static {
		DOMConfigurator.configure(ConfigFinder.initLogger(null,
				"default-log4j.xml", Cfg.class));
		s_log = Logger.getLogger("im.ines");
	}

	public ChartInfoPanel() throws FormException {
		super(ResRoot.class.getResourceAsStream("panel-info.xml"));

		m_key = new DockKey("keyInfoText", "Info");
		m_txtInfo = null;
		m_chrConf = null;

		m_key.setCloseEnabled(true);
		m_key.setFloatEnabled(true);

		// The chart is created with a null dataset, so it shows empty axes until the first rule is
		// selected.
		m_chrSupp = 
			ChartFactory.createXYLineChart(
					"Number of affected entries",
					"Time", 
					"Current Rule", 
					null, 
					PlotOrientation.VERTICAL,
					true, // legend?
					false, // tooltips?
					false);	// URLs?

		// The chart panel takes the place of the placeholder label from the form file, so this
		// name must match the component name in panel-info.xml.
		getFormAccessor().replaceBean("lblRightChartPlaceholder",
				new ChartPanel(m_chrSupp));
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

	public JTextArea getTextArea() {
		return m_txtInfo;
	}

	public JFreeChart getSupportChart() {
		return m_chrSupp;
	}

	public JFreeChart getConfidenceChart() {
		return m_chrConf;
	}

	/**
	 * implementation of {@link RuleSelectionListener#ruleSelected(RuleSelectionEvent)}
	 */
	public void ruleSelected(RuleSelectionEvent event) {
		Rule rule = event.getRule();

		// A null rule means the selection was cleared, and setting a null dataset empties the plot
		// rather than leaving the previous rule's curve visible. A new transformer is built on
		// every selection.
		if (rule != null) {
			m_chrSupp.getXYPlot()
					.setDataset(new RuleToChartSeriesTransformer().transform(rule));
		} else {
			m_chrSupp.getXYPlot().setDataset(null);
		}
	}
}
