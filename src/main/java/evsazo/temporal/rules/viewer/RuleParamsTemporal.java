/*
 * Computes a trend over the rule's periods for six rule heuristics and caches each one under its
 * heuristic class. calcTemporalInfo must run before getHeuristicTrend. Until then, or for a
 * heuristic whose evaluation threw, the lookup prints "no regression found" and returns 0. For
 * each period, the period index becomes x, and the heuristic's value from that period's
 * antecedent, consequent and joint probabilities becomes y. Each (x, y) pair is fed into a
 * Regression with weight 1, and the first element of getCoeffs() is stored as the trend.
 */
package evsazo.temporal.rules.viewer;

import de.noon.rules.heuristics.ConfidenceHeuristic;
import de.noon.rules.heuristics.IHeuristic;
import de.noon.rules.heuristics.LhsSupportHeuristic;
import de.noon.rules.heuristics.LiftHeuristic;
import de.noon.rules.heuristics.RecallHeuristic;
import de.noon.rules.heuristics.RhsSupportHeuristic;
import de.noon.rules.heuristics.SupportHeuristic;

import evsazo.temporal.rules.Rule;
import evsazo.regression.legacy.mpr.Regression;

import java.util.HashMap;
import java.util.Map;

public class RuleParamsTemporal {
    
    private Rule m_rule = null;
    
    private Map<Class<?>, Double> m_mapHeuristicsTrend = new HashMap<Class<?>, Double>();
    
    /** Creates a new instance of RuleParamsTemporal */
    public RuleParamsTemporal(Rule rule) {
	
	m_rule = rule;
    }
    
    
    public void calcTemporalInfo() {
	
	try {
	    
	    Class[] classesHeuristics = new Class[] {LiftHeuristic.class, RecallHeuristic.class, ConfidenceHeuristic.class, SupportHeuristic.class, LhsSupportHeuristic.class, RhsSupportHeuristic.class};
	    
	    // iterate over all heuristics
	    for(int j = 0; j < classesHeuristics.length; j++) {
		
		Class<?> classHeuristic = classesHeuristics[j];
		// If instantiation fails, the outer catch takes over, which ends the loop, so later
		// heuristics in the array get no trend.
		IHeuristic heuristic = (IHeuristic)classHeuristic.newInstance();
		
		try {
		    
		    // define regression environment
		    Regression reg = new Regression(2, 1);
		    
		    int nCountObs = 0;
		    
		    // iterate over all periods, aggregate the heuristic value into regression environment
		    for(int i = 0; i < m_rule.getNumberOfRuleParams(); i++) {
			
			RuleParams ruleParam = m_rule.getRuleParams(i);
			
			// Periods with no parameters or a zero joint weight are skipped, and x keeps the real
			// period index. For example, if periods 0, 2 and 3 have data and period 1 is empty, x
			// runs 0, 2, 3.
			if(ruleParam == null || ruleParam.getJointWeight() <= 0)
			    continue;
			
			double x, y;
			
			x = i;
			y = heuristic.getValue(ruleParam.getAntecedentProbability(), ruleParam.getConsequentProbability(), ruleParam.getJointProbability());
			
			reg.aggregate(new double[] {x, y}, 1);
			nCountObs++;
		    }
		    
		    // evaluate regression
		    try {
			
			reg.evaluate();
			
			// If evaluate() throws, no map entry is written, so getHeuristicTrend later returns 0
			// for this heuristic.
			m_mapHeuristicsTrend.put(classHeuristic, reg.getCoeffs()[0]);
		    }
		    catch(Exception e) {
		    }
		}
		catch(Exception e) {
		    e.printStackTrace();
		}
	    }
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }
    
    public double getHeuristicTrend(Class<?> classHeuristic) {
	
	Object obj = m_mapHeuristicsTrend.get(classHeuristic);
	
	if(obj != null) {
	    return (Double)obj;
	}
	
	System.out.println("no regression found");
	
	return 0;
    }
    
}
