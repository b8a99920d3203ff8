// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.rules.heuristics;

/**
 * Confidence of the rule: P(A,C) / P(A); 0 when P(A) is 0.
 */
public class ConfidenceHeuristic implements IHeuristic
{
	public String getName()
	{
		return "Confidence";
	}

	public double getValue( double dP_A, double dP_C, double dP_AC )
	{
		return dP_A == 0 ? 0 : dP_AC / dP_A;
	}
}
