/*
 * Supplies a drawer's heuristics for the x, y and z axes and an inner one, plus a scale per axis.
 */
package evsazo.temporal.rules.viewer;

import de.noon.rules.heuristics.IHeuristic;

public interface IRuleDrawer
{

    IHeuristic getXAxisHeuristic ();

    IHeuristic getYAxisHeuristic ();

    IHeuristic getZAxisHeuristic ();

    IHeuristic getInnerHeuristic ();

    double getScaleX ();

    double getScaleY ();

    double getScaleZ ();

}
