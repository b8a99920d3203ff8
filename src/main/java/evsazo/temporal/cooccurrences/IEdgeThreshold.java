package evsazo.temporal.cooccurrences;

/**
 * Supplies the settings with which edges are drawn.
 */
public interface IEdgeThreshold {

    /**
     * @return the minimum weight of an edge to be drawn black with a width.
     */
    int getThreshold();

    /**
     * @return the width per weight unit, in thousandths.
     */
    int getValue();
}
