package evsazo.temporal.cooccurrences;

/**
 * An edge of an AnnotatedGraph with an integer weight (co-occurrence count). Edges are compared
 * by identity, so many edges may share a weight.
 */
public class WeightedEdge {
    private int m_nWeight;

    public WeightedEdge(int nWeight) {
        m_nWeight = nWeight;
    }

    public int getWeight() {
        return m_nWeight;
    }

    public void setWeight(int nWeight) {
        m_nWeight = nWeight;
    }

    /**
     * @return the weight, e.g. "12".
     */
    public String toString() {
        return String.valueOf(m_nWeight);
    }
}
