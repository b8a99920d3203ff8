// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.rules.heuristics;

/**
 * Recall of the rule: P(A,C) / P(C); 0 when P(C) is 0.
 */
public class RecallHeuristic implements IHeuristic
{
	public String getName()
	{
		return "Recall";
	}

	public double getValue( double dP_A, double dP_C, double dP_AC )
	{
		return dP_C == 0 ? 0 : dP_AC / dP_C;
	}
}
