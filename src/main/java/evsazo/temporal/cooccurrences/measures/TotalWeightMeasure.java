/*
 * Adds each edge's integer weight into a float, so weights 2, 4 and 9 give 15, and a graph without
 * edges gives 0.
 */
package evsazo.temporal.cooccurrences.measures;

import evsazo.temporal.cooccurrences.AnnotatedGraph;
import evsazo.temporal.cooccurrences.WeightedEdge;

/**
 * Sum of the edge weights.
 */
public class TotalWeightMeasure implements IGraphMeasure {

    public float getValue(AnnotatedGraph g) {
        float fSum = 0;
        for (WeightedEdge e : g.getEdges()) {
            fSum += e.getWeight();
        }
        return fSum;
    }
}
