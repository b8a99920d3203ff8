/*
 * Exports a rule model as a MetaPost drawing. run takes the RuleModel from the rules slot and
 * wraps it in a RuleChart with recall, lift, support and confidence as the x, y, z and inner
 * heuristics plus the three scale slots. It then turns the chart into MetaPost text using the time
 * and y-offset slots and writes that text to the chosen file. Slots are created in registerSlots,
 * which both constructors call before anything reads them.
 */
package evsazo.temporal.rules.viewer.output;

import de.noon.rules.heuristics.ConfidenceHeuristic;
import de.noon.rules.heuristics.IHeuristic;
import de.noon.rules.heuristics.LiftHeuristic;
import de.noon.rules.heuristics.RecallHeuristic;
import de.noon.rules.heuristics.SupportHeuristic;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.core.tasks.slots.ConnectionSlot;
import evsazo.core.tasks.slots.DoubleSlot;
import evsazo.core.tasks.slots.FileSlot;
import evsazo.temporal.rules.res.ResRoot;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.utils.I18n;

import java.io.FileWriter;

import nu.xom.Element;

import org.apache.log4j.Logger;

public class MPostExportTask extends AbstractTask {

	/*
	 * Locals
	 */

	private static final Logger s_log = Logger.getLogger("im.tasks.temp.traj");
	/**
	 * Messages come from evsazo.temporal.rules.res, not from the viewer's input res package.
	 */
	private static final I18n s_i18n = new I18n(ResRoot.class);

	/**
	 * Input for the rules; run accepts only a RuleModel here.
	 */
	private ConnectionSlot m_slotInRules = null;
	private FileSlot m_slotOutFilePath = null;
	private DoubleSlot m_slotInTime = null;
	private DoubleSlot m_slotInScaleX = null;
	private DoubleSlot m_slotInScaleY = null;
	private DoubleSlot m_slotInScaleZ = null;
	private DoubleSlot m_slotInOffsetY = null;

	/*
	 * Construction / Destruction
	 */

	public MPostExportTask (TaskManager mgr) {
		super(mgr);
		registerSlots();
	}

 	/**
 	 * <p>xml node --> data members</p>
 	 */
	public MPostExportTask(TaskManager mgr, Element elem) {
		super(mgr, elem, s_log);
		registerSlots();
		// Runs after registerSlots, so the slots already exist to take their values from the
		// element.
		initSlotsFromXml(elem, s_log);
	}

	/*
	 * Operation
	 */

	/**
	 * register all slots
	 */
	protected void registerSlots() {
		if (s_log.isTraceEnabled()) s_log.trace("()");

		//input slots
		m_slotInRules = new ConnectionSlot(this, "rules", s_i18n, RuleModel.class);
		registerInputSlot(m_slotInRules);

		m_slotOutFilePath = new FileSlot(this, "mpfile", s_i18n, "", false, s_log);
		registerInputSlot(m_slotOutFilePath);

		// Time defaults to 0 and may not be negative; the scales below default to 150, 40 and 15
		// and must be at least 1, while offsetY may take any value.
		m_slotInTime = new DoubleSlot(this, "time", s_i18n, "0", 0, Double.MAX_VALUE, s_log);
		registerInputSlot(m_slotInTime);

		m_slotInScaleX = new DoubleSlot(this, "scaleX", s_i18n, "150", 1, Double.MAX_VALUE, s_log);
		registerInputSlot(m_slotInScaleX);

		m_slotInScaleY = new DoubleSlot(this, "scaleY", s_i18n, "40", 1, Double.MAX_VALUE, s_log);
		registerInputSlot(m_slotInScaleY);

		m_slotInScaleZ = new DoubleSlot(this, "scaleZ", s_i18n, "15", 1, Double.MAX_VALUE, s_log);
		registerInputSlot(m_slotInScaleZ);

		m_slotInOffsetY = new DoubleSlot(this, "offsetY", s_i18n, "0", -1.0 * Double.MAX_VALUE, Double.MAX_VALUE, s_log);
		registerInputSlot(m_slotInOffsetY);
	}

	public void run() {

		try {
			// If setup fails, the run ends here without an error report of its own.
			helperBeginRun(s_log);
		} catch (Exception ex) {
			return;
		}

		Object inObj;

		inObj = m_slotInRules.getValueForced(s_log);
		if (inObj == null) {
			helperError("input rules slot is null", s_log);
			return;
		}
		if (!(inObj instanceof RuleModel)) {
			helperError("input rules slot is not a RuleModel", s_log);
			return;
		}

		RuleModel rules = (RuleModel) inObj;

		RuleChart chart = new RuleChart(rules);

		IHeuristic xHeuristic = new RecallHeuristic();
		IHeuristic yHeuristic = new LiftHeuristic();
		IHeuristic zHeuristic = new SupportHeuristic();
		IHeuristic innerHeuristic = new ConfidenceHeuristic();
		chart.setHeuristics(xHeuristic, yHeuristic, zHeuristic, innerHeuristic);

		chart.setScales(m_slotInScaleX.getValue(s_log), m_slotInScaleY.getValue(s_log), m_slotInScaleZ.getValue(s_log));

		// Time and y offset go to the transformer rather than the chart, so they shift every
		// painted rule and the y-axis ticks alike.
		RuleChartToMPostTransformer r2mer = new RuleChartToMPostTransformer(m_slotInTime.getValue(s_log),m_slotInOffsetY.getValue(s_log));
		StringBuffer buffer = r2mer.transform(chart);

		// try-with-resources closes the writer; a failure is reported and helperFinishRun is
		// skipped.
		try (FileWriter fw = new FileWriter(m_slotOutFilePath.getValue(s_log).toFile())) {
		    fw.write(buffer.toString());
		    fw.flush();
		} catch (Exception ex) {
			helperError(ex, s_log);
			return;
		}

		helperFinishRun(s_log);
	}

}// class
