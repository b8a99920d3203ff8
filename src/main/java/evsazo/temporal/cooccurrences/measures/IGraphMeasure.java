package evsazo.temporal.cooccurrences.measures;

import evsazo.temporal.cooccurrences.AnnotatedGraph;

/**
 * A number that describes a whole graph.
 */
public interface IGraphMeasure {

    /**
     * @return the measure of the graph.
     */
    float getValue(AnnotatedGraph g);
}
