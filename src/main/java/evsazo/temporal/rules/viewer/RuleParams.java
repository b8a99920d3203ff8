package evsazo.temporal.rules.viewer;

import java.util.Locale;

/**
 * Parameters for a certain rule instance at a certain point in time
 */
public class RuleParams {
    
    private double m_dP_Ante = 0;
    private double m_dP_Cons = 0;
    private double m_dP_Joint = 0;
    private double m_dAbsoluteSupport = 0;
    
    private boolean m_bValid = false;
    
    /**
     * Any non-positive argument leaves the instance invalid with every field at 0, and each
     * guarded getter then returns 0. When valid, all three probabilities are positive, so the
     * divisions below cannot divide by zero.
     */
    public RuleParams(double dAbsoluteSupport, double dP_Ante, double dP_Cons, double dP_Joint) {
	
	if(dAbsoluteSupport <= 0) {
	    m_bValid = false;
	    return;
	}
	if(dP_Ante <= 0) {
	    m_bValid = false;
	    return;
	}
	else if(dP_Cons <= 0) {
	    m_bValid = false;
	    return;
	}
	else if(dP_Joint <= 0) {
	    m_bValid = false;
	    return;
	}
	
	m_bValid = true;
	
	m_dP_Ante = dP_Ante;
	m_dP_Cons = dP_Cons;
	m_dP_Joint = dP_Joint;
	
	m_dAbsoluteSupport = dAbsoluteSupport;
    }
    
    public boolean isValid() {
	return m_bValid;
    }
    
    /**
     * @return the probability of being a LHS in the sample
     */
    public double getAntecedentProbability() {
	
	if(!m_bValid)
	    return 0;
	
	return m_dP_Ante;
    }
    
    /**
     * @return the probability of being a RHS in the sample
     */
    public double getConsequentProbability() {
	
	if(!m_bValid)
	    return 0;
	
	return m_dP_Cons;
    }
    
    /**
     * @return the probability of being a LHS and a RHS in the sample
     */
    public double getJointProbability() {
	
	if(!m_bValid)
	    return 0;
	
	return m_dP_Joint;
    }
    
    /**
     * @return confidence of the rule in the sample
     */
    public double getConfidence() {
	
	if(!m_bValid)
	    return 0;
	
	// Confidence is P(a,c) / P(a). For example, 0.1 / 0.4 = 0.25.
	return m_dP_Joint / m_dP_Ante;
    }
    
    /**
     * @return support of the rule in the sample
     */
    public double getSupport() {
	
	if(!m_bValid)
	    return 0;
	
	return m_dP_Joint;
    }
    
    /**
     * @return lift of the rule in the sample
     */
    public double getLift() {
	
	if(!m_bValid)
	    return 0;
	
	// Lift is confidence divided by P(c). For example, 0.25 / 0.5 = 0.5.
	return getConfidence() / m_dP_Cons;
    }
    
    /**
     * @return number of sequences supporting both antecedent and consequent
     */
    public double getJointWeight() {
	
	if(!m_bValid)
	    return 0;
	
	return m_dAbsoluteSupport;
    }
    
    /**
     * @return number of sequences supporting the consequent
     */
    public double getConsequentWeight() {
	
	if(!m_bValid)
	    return 0;
	
	// Sequence count scaled from the probability. With absolute support 20 and P(a,c) 0.1, the
	// relation size is 200, so P(c) 0.5 gives 100.
	return getRelationSize() * m_dP_Cons;
    }
    
    /**
     * @return number of sequences supporting the antecedent
     */
    public double getAntecedentWeight() {
	
	if(!m_bValid)
	    return 0;
	
	return getRelationSize() * m_dP_Ante;
    }
    
    
    /**
     * This getter has no validity check. On an invalid instance it computes 0 / 0, which is NaN.
     */
    public double getRelationSize() {
	
	return m_dAbsoluteSupport / m_dP_Joint;
    }
    
    public void dump(StringBuffer sb) {
	
	if(m_bValid) {
	    // The "rec" column is P(a,c) / P(c), which is the share of the consequent that the rule
	    // covers.
	    sb.append(String.format(Locale.US, "P(a/c/a,c) = (%.05f / %.05f / %.05f), (conf/rec/lift) = (%.03f / %.03f / %.03f)\n", m_dP_Ante, m_dP_Cons, m_dP_Joint, getConfidence(), m_dP_Joint / m_dP_Cons, getLift()));
	    sb.append(String.format(Locale.US, "     W(a/c/a,c) = (% 6.1f / % 6.1f / % 6.1f)\n", getAntecedentWeight(), getConsequentWeight(), getJointWeight()));
	}
	else {
	    sb.append(" rule does not cover anything at this time\n");
	}
    }
}
