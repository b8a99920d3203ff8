/*
 * Averages the edge weights by dividing TotalWeightMeasure's float sum by the edge count, so
 * weights 2, 4 and 9 give 15 / 3 = 5.
 */
package evsazo.temporal.cooccurrences.measures;

import evsazo.temporal.cooccurrences.AnnotatedGraph;

/**
 * Mean edge weight (0 without edges).
 */
public class AverageWeightMeasure implements IGraphMeasure {

    public float getValue(AnnotatedGraph g) {
        return g.getEdgeCount() == 0 ? 0 : new TotalWeightMeasure().getValue(g) / g.getEdgeCount();
    }
}
