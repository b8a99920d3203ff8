/*
 * Computes the population standard deviation around AverageWeightMeasure's mean: the squared
 * deviations are summed and divided by the edge count, so weights 2 and 4 give mean 3, a sum of 1
 * + 1 = 2, then the square root of 2 / 2, which is 1.
 */
package evsazo.temporal.cooccurrences.measures;

import evsazo.temporal.cooccurrences.AnnotatedGraph;
import evsazo.temporal.cooccurrences.WeightedEdge;

/**
 * Standard deviation of the edge weights (of the population; 0 without edges).
 */
public class StdDevMeasure implements IGraphMeasure {

    public float getValue(AnnotatedGraph g) {
        float fMean = new AverageWeightMeasure().getValue(g);
        double dSum = 0;
        for (WeightedEdge e : g.getEdges()) {
            dSum += (e.getWeight() - fMean) * (e.getWeight() - fMean);
        }
        // Without edges the loop adds nothing, and this check returns 0 instead of dividing 0 by
        // 0.
        return g.getEdgeCount() == 0 ? 0 : (float) Math.sqrt(dSum / g.getEdgeCount());
    }
}
