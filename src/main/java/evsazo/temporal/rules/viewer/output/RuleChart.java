/*
 * Holds a rule model together with the four heuristics and three scale factors that an IRuleDrawer
 * reads when placing rules; it computes nothing itself. Until setHeuristics and setScales are
 * called, the getters return null heuristics and scales of 0.0.
 */
package evsazo.temporal.rules.viewer.output;

import de.noon.rules.heuristics.IHeuristic;

import evsazo.temporal.rules.viewer.IRuleDrawer;
import evsazo.temporal.rules.viewer.RuleModel;

public class RuleChart implements IRuleDrawer {

	private RuleModel m_mdlRules;
	private IHeuristic m_heuX; //x-axis heuristic
	private IHeuristic m_heuY; //y-axis heuristic
	private IHeuristic m_heuZ; //z-axis heuristic
	private IHeuristic m_heuInner; //inner heuristic
	private double m_dSx; //x-axis scaling factor
	private double m_dSy; //y-axis scaling factor
	private double m_dSz; //z-axis scaling factor
	
	public RuleChart(RuleModel rules) {
		m_mdlRules = rules;
	}

	public RuleModel getRuleModel() {
		return m_mdlRules;
	}

	/**
	 * Order is x, y, z, then inner; MPostExportTask passes recall, lift, support and confidence.
	 */
	public void setHeuristics(IHeuristic x, IHeuristic y, IHeuristic z, IHeuristic i) {
		m_heuX = x;
		m_heuY = y;
		m_heuZ = z;
		m_heuInner = i;
	}

	public void setScales(double x, double y, double z) {
		m_dSx = x;
		m_dSy = y;
		m_dSz = z;
	}

	@Override
	public IHeuristic getXAxisHeuristic() {
		return m_heuX;
	}

	@Override
	public IHeuristic getYAxisHeuristic() {
		return m_heuY;
	}

	@Override
	public IHeuristic getZAxisHeuristic() {
		return m_heuZ;
	}

	@Override
	public IHeuristic getInnerHeuristic() {
		return m_heuInner;
	}

	@Override
	public double getScaleX() {
		return m_dSx;
	}

	@Override
	public double getScaleY() {
		return m_dSy;
	}

	@Override
	public double getScaleZ() {
		return m_dSz;
	}

}
