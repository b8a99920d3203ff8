// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.rules.heuristics;

/**
 * Support of the rule: P(A,C).
 */
public class SupportHeuristic implements IHeuristic
{
	public String getName()
	{
		return "Support";
	}

	public double getValue( double dP_A, double dP_C, double dP_AC )
	{
		return dP_AC;
	}
}
