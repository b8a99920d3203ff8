// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.rules.heuristics;

/**
 * Lift of the rule: P(A,C) / (P(A) P(C)); 0 when either is 0.
 */
public class LiftHeuristic implements IHeuristic
{
	public String getName()
	{
		return "Lift";
	}

	public double getValue( double dP_A, double dP_C, double dP_AC )
	{
		return dP_A * dP_C == 0 ? 0 : dP_AC / (dP_A * dP_C);
	}
}
