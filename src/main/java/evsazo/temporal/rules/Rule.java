/*
 * Represents one association rule: parallel lists of antecedent attribute names and values, a
 * consequent attribute and value, the full attribute list, a display colour, and one RuleParams
 * per integer time frame. The metric getters turn a fractional time into a frame key by flooring
 * it and return -1 when that frame has no parameters. calcTemporalInfo builds the temporal
 * regression object from this rule, and it must be called before getHeuristicTrend.
 */
package evsazo.temporal.rules;

import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleParamsTemporal;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class Rule
{
	/**
	 * Paired by index with m_vecAnteValues, so entry i here names the attribute whose value is
	 * entry i there; getAntecedentValue and dump rely on this.
	 */
	protected List<String> m_vecAnteAttrs;
	protected List<String> m_vecAnteValues;
	protected String m_strConsAttr;
	protected String m_strConsValue;
	protected List<String> m_vecAttributes;
	protected Color m_colConsequent;

	/**
	 * Keyed by time-frame index; keys need not be contiguous.
	 */
	protected Map<Integer, RuleParams> m_mapData;
	/**
	 * Stays null until calcTemporalInfo runs.
	 */
	protected RuleParamsTemporal m_tmpRegressions;

	/**
	 * Creates the lists before the constructor copies into them, so later edits to the caller's
	 * lists do not reach this rule; the colour defaults to red.
	 */
	private void init()
	{
		m_vecAnteAttrs = new Vector<String>();
		m_vecAnteValues = new Vector<String>();
		m_vecAttributes = new Vector<String>();
		m_mapData = new HashMap<Integer, RuleParams>();
		m_colConsequent = Color.RED;
	}
	
	public Rule(Collection<String> attributes, List<String> vecAnteAttrs, List<String> vecAnteValues,
			String strConsAttr, String strConsValue)
	{
		init();
		m_vecAnteAttrs.addAll(vecAnteAttrs);
		m_vecAnteValues.addAll(vecAnteValues);
		m_strConsAttr = strConsAttr;
		m_strConsValue = strConsValue;
		m_vecAttributes.addAll(attributes);
	}

	public String getConsequentAttribute()
	{
		return m_strConsAttr;
	}

	public String getConsequentValue()
	{
		return m_strConsValue;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it change the rule.
	 */
	public List<String> getAntecedentAttributes()
	{
		return m_vecAnteAttrs;
	}

	public void setRuleInfo(int year, RuleParams params)
	{
		// Storing a second set of parameters for the same frame replaces the first.
		m_mapData.put(year, params);
	}
	
	public RuleParams getRuleParams(Integer year)
	{
		return m_mapData.get(year);
	}

	/**
	 * The number of time frames up to the last one with parameters: frames without parameters
	 * leave gaps (getRuleParams returns null for them), so this is the highest key plus one.
	 */
	public int getNumberOfRuleParams()
	{
		// For keys 0, 2 and 5 this gives 6, and frames 1, 3 and 4 read back as null.
		return m_mapData.isEmpty() ? 0 : Collections.max(m_mapData.keySet()) + 1;
	}
	
	public Color getConsequentColor()
	{
		return m_colConsequent;
	}
	
	public int getNumberOfAttributes()
	{
		return m_vecAttributes.size();
	}
	
	public List<String> getAttributes()
	{
		return m_vecAttributes;
	}

	public void setConsequentColor(Color col)
	{
		m_colConsequent = col;
	}

	public String getAntecedentValue(String attr)
	{
		// The first match wins; an attribute that is not in the antecedent gives an empty string.
		int n = m_vecAnteAttrs.indexOf(attr);
		if (n < 0)
			return "";
		else
			return m_vecAnteValues.get(n);
	}

	public void calcTemporalInfo()
	{
		// The new object is given this rule, and its result is later read by getHeuristicTrend.
		m_tmpRegressions =  new RuleParamsTemporal(this);
		m_tmpRegressions.calcTemporalInfo();
	}

	@Override public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
		dump(strBuff);
		return strBuff.toString();
	}

	public void dump()
	{
		StringBuffer strBuff = new StringBuffer();
		dump(strBuff);
		System.out.println(strBuff.toString());
	}

	public void dump(StringBuffer strBuff)
	{
		strBuff.append("Rule: [ ");
		for (int i = 0; i < m_vecAnteAttrs.size(); i++)
			strBuff.append(m_vecAnteAttrs.get(i)+"="+m_vecAnteValues.get(i)+(i ==(m_vecAnteAttrs.size()-1)?"" : " & "));
		strBuff.append(" --> "+m_strConsAttr+"="+m_strConsValue+" ]\n");
		// The sorted copy prints frames in ascending key order, because HashMap order is
		// unspecified.
		for(Map.Entry<Integer, RuleParams> entry : new TreeMap<Integer, RuleParams>(m_mapData).entrySet())
		{
			// Locale.US keeps the key digits ASCII whatever the default locale is.
			strBuff.append(String.format(Locale.US, "[% 2d] ", entry.getKey()));
			entry.getValue().dump(strBuff);
		}
		strBuff.append("-----------------------------------------------------------------------------------\n");
	}

	public String getInfo() {
		return "impl me";
	}

	public double getHeuristicTrend(Class<?> cls)
	{
		// Throws NullPointerException if calcTemporalInfo has not been called.
		return m_tmpRegressions.getHeuristicTrend(cls);
	}

	public double getConfidence(double year)
	{
		// Flooring maps 2.9 to frame 2 and -0.5 to frame -1; a frame with no parameters returns
		// the sentinel -1.
		RuleParams params = getRuleParams((int)Math.floor(year));
		if (params == null) return -1;
		return params.getConfidence();
	}

	public double getSupport(double year)
	{
		RuleParams params = getRuleParams((int)Math.floor(year));
		if (params == null) return -1;
		return params.getSupport();
	}

	public double getLift(double year)
	{
		RuleParams params = getRuleParams((int)Math.floor(year));
		if (params == null) return -1;
		return params.getLift();
	}

	public double getJointWeight(double year)
	{
		RuleParams params = getRuleParams((int)Math.floor(year));
		if (params == null) return -1;
		return params.getJointWeight();
	}
	
}
