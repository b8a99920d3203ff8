// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.rules.heuristics;

/**
 * A rule heuristic computed from the probabilities of antecedent A and consequent C.
 */
public interface IHeuristic
{
	/**
	 * @return the name shown on axes and in tables.
	 */
	String getName();

	/**
	 * @return the value for P(A), P(C) and P(A,C), in that argument order.
	 */
	double getValue( double dP_A, double dP_C, double dP_AC );
}
