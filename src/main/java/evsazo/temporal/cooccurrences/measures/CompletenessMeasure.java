package evsazo.temporal.cooccurrences.measures;

import evsazo.temporal.cooccurrences.AnnotatedGraph;

/**
 * Share of the vertex pairs that are joined by an edge (0 with fewer than two vertices).
 */
public class CompletenessMeasure implements IGraphMeasure {

    public float getValue(AnnotatedGraph g) {
        int n = g.getVertexCount();
        return n < 2 ? 0 : g.getEdgeCount() / (n * (n - 1) / 2f);
    }
}
