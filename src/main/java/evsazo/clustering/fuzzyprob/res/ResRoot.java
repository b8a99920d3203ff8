/*
 * Declares an empty class in the res package, with no state or behavior.
 */
package evsazo.clustering.fuzzyprob.res;

public class ResRoot {
}
