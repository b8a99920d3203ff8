package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer;

import de.noon.rules.heuristics.ConfidenceHeuristic;
import de.noon.rules.heuristics.IHeuristic;
import de.noon.rules.heuristics.LhsSupportHeuristic;
import de.noon.rules.heuristics.LiftHeuristic;
import de.noon.rules.heuristics.RecallHeuristic;
import de.noon.rules.heuristics.RhsSupportHeuristic;
import de.noon.rules.heuristics.SupportHeuristic;

/**
 * Controls of the CPT analyzer view; holds the heuristics it offers, which InstancesInfoHtml lists
 * with their values for the selected data point.
 */
public class CptAnalyzerControlsPanel
{
	/**
	 * The heuristics offered, in display order.
	 */
	public static IHeuristic[] s_arrHeuristics = { new SupportHeuristic(), new ConfidenceHeuristic(), new LiftHeuristic(),
			new RecallHeuristic(), new LhsSupportHeuristic(), new RhsSupportHeuristic() };
}
