/*
 * Keeps an undirected graph of string nodes whose edges carry integer weights, such as counts of
 * things two nodes share. Edges are created, reweighted or removed by setIntersectionSize, which
 * loadFromFile and setEdges both go through. loadFromFile also sums all weights into
 * m_nTotalEdgeWeights, which getJointProb and getMarginalProb divide by. A graph can be written
 * out as a dense integer matrix or as one comma-separated pair line per unit of weight. The logger
 * is a static field shared by every instance and replaced on each constructor call.
 */
package evsazo.temporal.cooccurrences;

import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * An undirected graph with weighted edge.
 * 
 */
public class AnnotatedGraph
        extends
            UndirectedSparseGraph<String, WeightedEdge> {
    /**
     * Static, so the logger passed to the most recent constructor, or set by main, serves all
     * instances.
     */
    private static Logger s_log    = null;
    /**
     * Sum of all edge weights, recomputed only by calcTotalEdgeWeights at the end of loadFromFile;
     * later edits through setIntersectionSize, setEdges or the remove methods leave it unchanged.
     */
    private int           m_nTotalEdgeWeights;

    public AnnotatedGraph(Logger log) {
        super();
        s_log = log;
    }

    /**
     * A positive weight creates the edge or overwrites its weight; zero or a negative weight
     * removes the edge if present, so setting A-B to 0 deletes it.
     */
    public void setIntersectionSize(String node1, String node2, Integer w) {
        if (w > 0) {
            WeightedEdge edge = findEdge(node1, node2);
            if (edge == null)
                addEdge(new WeightedEdge(w), node1, node2);
            else
                edge.setWeight(w);
        }
        else {
            s_log.info("try to remove edge");
            WeightedEdge edge = findEdge(node1, node2);
            if (edge != null)
                removeEdge(edge);
            else
                s_log.info("no edge found");
        }
    }

    public int getTotalEdgeWeights() {
        return this.m_nTotalEdgeWeights;
    }

    /**
     * Copies the edge collection before iterating because removeEdge changes the graph's own
     * collection during the loop.
     */
    public void removeAllEdges() {
        for (WeightedEdge e : new Vector<WeightedEdge>(this.getEdges()))
            removeEdge(e);
    }

    /**
     * Only edges are replaced; this graph's vertices stay, and each of g's edges is re-added as a
     * new WeightedEdge with the same weight.
     */
    public void setEdges(AnnotatedGraph g) {
        if (g == null) {
            s_log.error("graph is null");
            return;
        }

        // remove all edges first
        removeAllEdges();

        for (WeightedEdge e : g.getEdges()) {
            Pair<String> p = g.getEndpoints(e);
            setIntersectionSize(p.getFirst(), p.getSecond(),
                    e.getWeight());
        }
    }

    /**
     * Reads a prefix up to a "nodes" line, then one vertex per line until an "edges" line, then
     * lines like "A -- B: 5"; lines before "nodes" are ignored and blank lines among nodes are
     * skipped.
     */
    public void loadFromFile(File f) {
        s_log.info("loadFromFile: " + f.getAbsoluteFile());

        final int READ_PREFIX = 0;
        final int READ_NODES = 1;
        final int READ_EDGES = 2;

        BufferedReader reader;

        int iStage = READ_PREFIX;
        try {
            reader = new BufferedReader(new FileReader(f));

            String line;

            while ((line = reader.readLine()) != null) {
                line = line.trim();

                switch (iStage) {
                    case READ_PREFIX :
                        if (line.equalsIgnoreCase("nodes")) {
                            iStage = READ_NODES;
                            s_log.info("reading nodes");
                        }
                        break;
                    case READ_NODES :
                        if (line.equalsIgnoreCase("edges")) {
                            iStage = READ_EDGES;
                            s_log.info("reading edges");
                        }
                        else {
                            if (line.length() > 0) {
                                String node = new String(line);
                                addVertex(node);
                            }
                        }
                        break;
                    case READ_EDGES :
                        // line format: "node1 -- node2: weight"
                        String[] parts = line.split(":");
                        // Lines without exactly one colon, including blank lines, are logged and
                        // skipped; continue moves on to the next input line, not just out of the
                        // switch.
                        if (parts.length != 2) {
                            s_log.error("ignoring line: " + line);
                            continue;
                        }
                        String[] nodes = parts[0].split("--");
                        if (nodes.length != 2) {
                            s_log.error("ignoring line: " + line);
                            continue;
                        }
                        String node1 = nodes[0].trim();
                        String node2 = nodes[1].trim();
                        // A non-numeric weight throws NumberFormatException, which the IOException
                        // handler below does not catch.
                        int weight = Integer.valueOf(parts[1].trim()).intValue();
                        // A weight of 0 or less here removes an edge listed earlier instead of
                        // adding one.
                        setIntersectionSize(node1, node2, weight);
                        break;
                }
            }

            calcTotalEdgeWeights();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void calcTotalEdgeWeights() {
        m_nTotalEdgeWeights = 0;
        for (WeightedEdge e : this.getEdges())
            m_nTotalEdgeWeights += e.getWeight();
        System.out.println("total edge weights: " + m_nTotalEdgeWeights);
    }

    public void addVertices(Collection<String> vc) {
        for (String v : vc) {
            addVertex(v);
        }
    }

    public void removeVertices(Set<String> vc) {
        for (String v : vc) {
            removeVertex(v);
        }
    }

    public void removeEdges(Set<WeightedEdge> ec) {
        for (WeightedEdge e : ec) {
            removeEdge(e);
        }
    }

    /**
     * Keeps only the given vertices and the edges of at least threshold weight with both ends
     * among them; the subgraph reuses this graph's WeightedEdge objects, so a weight set on an
     * existing edge through either graph shows in both.
     */
    public AnnotatedGraph getSubgraph(Vector<String> vs, int threshold) {
        AnnotatedGraph subgraph = new AnnotatedGraph(s_log);

        // add all vertices;
        subgraph.addVertices(vs);

        // add all edges
        for (WeightedEdge e : this.getEdges()) {
            Pair<String> p = this.getEndpoints(e);
            if (e.getWeight() >= threshold
                    && subgraph.containsVertex(p.getFirst())
                    && subgraph.containsVertex(p.getSecond())) {
                subgraph.addEdge(e, p.getFirst(), p.getSecond());
            }
        }

        return subgraph;
    }

    public void dump() {
        System.out.println(this.getVertexCount() + " vertices:");
        for (String v : this.getVertices()) {
            System.out.println(v);
        }

        System.out.println("\n" + this.getEdgeCount() + " edges:");
        for (WeightedEdge e : this.getEdges()) {
            Pair<String> p = this.getEndpoints(e);
            System.out.println(p.getFirst() + "--" + p.getSecond() + ": "
                    + e.getWeight());
        }
        System.out.println("-------");
    }

    /**
     * Trace: A-B is set to 100 and later removed by weight 0, and C-B ends at 600, so the first
     * dump shows 4 vertices and 4 edges; the subgraph on A, B, D at threshold 200 keeps A-D (200)
     * and D-B (300) and drops the C edges because C is absent.
     */
    public static void main(String[] args) {
        s_log = Logger.getLogger("");

        AnnotatedGraph g = new AnnotatedGraph(s_log);

        g.setIntersectionSize("A", "B", 100);
        g.setIntersectionSize("A", "D", 200);
        g.setIntersectionSize("D", "B", 300);
        g.setIntersectionSize("A", "C", 400);
        g.setIntersectionSize("C", "B", 500);
        g.setIntersectionSize("C", "B", 600);
        g.setIntersectionSize("B", "A", 0);

        g.dump();

        Vector<String> vs = new Vector<String>();
        vs.add("A");
        vs.add("B");
        vs.add("D");

        AnnotatedGraph sg = g.getSubgraph(vs, 200);
        sg.dump();
    }

    /**
     * Writes a header, the vertex count twice, then one row per vertex with a value for every
     * vertex in getVertices order; the undirected lookup makes the matrix symmetric, and weights
     * below threshold are written as 0.
     */
    public void dumpMtxFile(File f, int threshold) {
        BufferedWriter writer;

        try {
            writer = new BufferedWriter(new FileWriter(f));

            writer.write("%%MatrixMarket matrix array integer general\n");
            writer.write("% created by EvsaZo\n");
            writer.write(String.format("%d %d\n", this.getVertexCount(),
                    this.getVertexCount()));

            for (String v1 : this.getVertices()) {
                for (String v2 : this.getVertices()) {
                    WeightedEdge edge = findEdge(v1, v2);
                    if (edge == null) {
                        writer.write("0 ");
                    }
                    else {
                        if (edge.getWeight() < threshold)
                            writer.write("0 ");
                        else
                            writer.write(edge.getWeight() + " ");
                    }
                }
                writer.write("\n");
            }
            writer.write("\n");
            writer.flush();
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each vertex pair is visited in both orders and findEdge is undirected, so an edge A-B of
     * weight 3, at or above minPairCount, yields three "A,B" lines and three "B,A" lines.
     */
    public void dumpRuleFile(File f, int minPairCount) {
        BufferedWriter writer;

        try {
            writer = new BufferedWriter(new FileWriter(f));

            for (String v1 : this.getVertices()) {
                for (String v2 : this.getVertices()) {
                    WeightedEdge edge = findEdge(v1, v2);
                    if (edge == null)
                        continue;

                    if (edge.getWeight() < minPairCount)
                        continue;

                    for (int count = 0; count < edge.getWeight(); count++)
                        writer.write(v1 + "," + v2 + "\n");
                }
            }

            writer.flush();
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 while no total has been computed, else the edge weight over the total; weight 5
     * of a total of 20 gives 0.25, and a missing edge gives 0.0.
     */
    public double getJointProb(String v1, String v2) {
        if (m_nTotalEdgeWeights == 0)
            return -1;

        WeightedEdge edge = findEdge(v1, v2);

        if (edge != null)
            return (double) edge.getWeight() / m_nTotalEdgeWeights;
        else
            return 0.0;
    }

    /**
     * Sums the weights of all edges touching v and divides by the total, so each edge counts at
     * both its ends; with a total of 10 and incident weights 3 and 2 the result is 0.5.
     */
    public double getMarginalProb(String v) {
        if (m_nTotalEdgeWeights == 0)
            return -1;

        Collection<WeightedEdge> edges = this.getIncidentEdges(v);
        if (edges != null) {
            int sum = 0;
            for (WeightedEdge edge : getIncidentEdges(v))
                sum += edge.getWeight();

            return (double) sum / m_nTotalEdgeWeights;
        }
        else
            return 0.0;
    }
}
