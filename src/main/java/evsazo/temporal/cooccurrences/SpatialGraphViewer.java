/*
 * Loads a numbered series of weighted graphs from files, one per time step, and shows one step at
 * a time in a JUNG circle layout inside a Swing form. loadData reads the files into a map keyed by
 * step index. initGraph fixes the shown vertex set from step 0, and setGraph swaps the edges of
 * the step chosen on the time slider into the single shared m_graph that the viewer draws. The two
 * edge transformers read the threshold and width sliders back through IEdgeThreshold at each
 * repaint. Buttons play the steps in a loop, sum edge weights over all steps, and compute a
 * standard deviation trend over a fixed vertex subset.
 */
package evsazo.temporal.cooccurrences;

import com.jeta.forms.components.panel.FormPanel;
import com.jeta.forms.gui.common.FormException;

import de.noon.fuzzy.FuzzyPartition;
import de.noon.fuzzy.sets.LeftOpenFuzzySet;
import de.noon.fuzzy.sets.RightOpenFuzzySet;
import de.noon.fuzzy.sets.TrapezoidFuzzySet;

import edu.uci.ics.jung.algorithms.layout.CircleLayout;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;

import evsazo.temporal.cooccurrences.measures.AverageWeightMeasure;
import evsazo.temporal.cooccurrences.measures.CompletenessMeasure;
import evsazo.temporal.cooccurrences.measures.IGraphMeasure;
import evsazo.temporal.cooccurrences.measures.StdDevMeasure;
import evsazo.temporal.cooccurrences.measures.TotalWeightMeasure;
import evsazo.temporal.cooccurrences.res.ResRoot;
import evsazo.temporal.rules.fuzzy.FuzzyAntecedence;
import evsazo.temporal.rules.test.RegTest;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections15.Transformer;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Implements IEdgeThreshold so the edge transformers can be handed this frame and read the live
 * slider values, instead of values copied at construction.
 */
public class SpatialGraphViewer extends JFrame implements IEdgeThreshold  {

    /**
     * The same logger is passed into every AnnotatedGraph this class creates.
     */
    private final static Logger s_log = Logger.getLogger("im.tasks.temp.spatial");

    /** Main panel */
    private FormPanel m_pnlMain = null;

    /** Edge width scale slider */
    private JSlider m_sldMinEdge = null;

    /** Edge weight threshold slider */
    private JSlider m_sldThreshold = null;

    /** Time slider */
    private JSlider m_sldTime = null;

    /**
     * Holds a file name prefix, not a full name: loadData appends ".0", ".1" and so on to it.
     */
    private JTextField m_txtDatafile = null;

    /**
     * Shows the current width slider value as text, updated by that slider's listener.
     */
    private JLabel m_lblMinEdge;

    private JLabel m_lblThreshold = null;

    /** Graph data for each time unit */
    private Map<Integer, AnnotatedGraph> m_mapGraphs = new HashMap<Integer, AnnotatedGraph>();

    /** Current graph (which is further visualized) */
    private AnnotatedGraph m_graph = new AnnotatedGraph(s_log);

    /**
     * Created near the end of the constructor; the listeners registered before it only touch it
     * when events fire later.
     */
    private VisualizationViewer<String, WeightedEdge> m_viewer = null;

    /**
     * The loop checks this against its own thread, so starting a new play thread makes any older
     * loop stop at its next check.
     */
    private volatile Thread m_thdPlay = null;

    /**
     * Volatile because it is written on the event thread by the play button and read by the play
     * thread.
     */
    private volatile boolean m_bPlay = false;

    /**
     * Ctor
     */
    public SpatialGraphViewer() {
        super();

        try {
            // If the form cannot be built, the FormException skips all remaining setup and is only
            // logged at the end.
            m_pnlMain = new FormPanel(ResRoot.class.getResourceAsStream("dlg-spatial.xml"));

            m_txtDatafile = m_pnlMain.getTextField("txtDatafile");
            m_txtDatafile.setForeground(Color.WHITE);

            // choose default data file.
            m_txtDatafile.setText("c:\\temp\\data\\visits-200-300");

            m_lblMinEdge = m_pnlMain.getLabel("lblMinEdge");
            m_lblThreshold = m_pnlMain.getLabel("lblThreshold");

            // getComponentByName returns a plain component, so the slider type is cast here.
            m_sldMinEdge = (JSlider) m_pnlMain.getComponentByName("sldMinEdge");
            m_sldMinEdge.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    m_lblMinEdge.setText(Integer.toString(m_sldMinEdge.getValue()));
                    // Only a repaint is needed, because the stroke transformer reads the slider
                    // value again for each edge it draws.
                    m_viewer.repaint();
                }
            });

            m_sldTime = (JSlider) m_pnlMain.getComponentByName("sldTime");
            // Minimum 0 matches the first file index ".0" and the first key in m_mapGraphs.
            m_sldTime.setMinimum(0);
            m_sldTime.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    s_log.info("draw graph #" + m_sldTime.getValue());
                    // The slider value is used directly as the map key, so the slider range must
                    // match the loaded step indices set by loadData.
                    setGraph(m_sldTime.getValue());
                }
            });

            m_sldThreshold = (JSlider) m_pnlMain.getComponentByName("sldThreshold");
            m_sldThreshold.setMinimum(0);
            // Edge weights are compared against this 0 to 10000 range as plain integers.
            m_sldThreshold.setMaximum(10000);
            m_sldThreshold.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    m_lblThreshold.setText(Integer.toString(m_sldThreshold.getValue()));
                    m_viewer.repaint();
                }
            });

            m_pnlMain.getButton("btnLoad").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    loadData();
                }
            });

            m_pnlMain.getButton("btnShowSensorIDs").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                }
            });

            m_pnlMain.getButton("btnCalc").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Lays the shown graph out again, then computes a trend figure printed to
                    // standard output.
                    m_viewer.setGraphLayout(new CircleLayout(m_graph));

                    // Vertex identifiers are strings, matching the vertex type of the viewer and
                    // graphs.
                    Vector<String> vertices = new Vector<String>();
                    vertices.add("294");
                    vertices.add("295");
                    vertices.add("288");

                    vertices.add("238");
                    vertices.add("218");
                    vertices.add("268");
                    vertices.add("216");
                    vertices.add("213");
                    vertices.add("267");

                    Object type = null;

                    // Each partition has the three sets "decr", "unchanged" and "incr" around
                    // zero, with widths on a different scale per partition.
                    FuzzyPartition fpForRate = new FuzzyPartition(Object.class);
                    fpForRate.addSet(new LeftOpenFuzzySet("decr", -0.2, -0.0));
                    fpForRate.addSet(new TrapezoidFuzzySet("unchanged", -0.1, 0.0, 0.0, 0.1));
                    fpForRate.addSet(new RightOpenFuzzySet("incr", 0.0, 0.2));

                    FuzzyPartition fpForVL = new FuzzyPartition(Object.class);
                    fpForVL.addSet(new LeftOpenFuzzySet("decr", -2000.0, 0.0));
                    fpForVL.addSet(new TrapezoidFuzzySet("unchanged", -1000.0, 0.0, 0.0, 1000.0));
                    fpForVL.addSet(new RightOpenFuzzySet("incr", 0.0, 2000.0));

                    FuzzyPartition fpForL = new FuzzyPartition(Object.class);
                    fpForL.addSet(new LeftOpenFuzzySet("decr", -200.0, 0.0));
                    fpForL.addSet(new TrapezoidFuzzySet("unchanged", -100.0, 0.0, 0.0, 100.0));
                    fpForL.addSet(new RightOpenFuzzySet("incr", 0.0, 200.0));

                    FuzzyPartition fpForS = new FuzzyPartition(Object.class);
                    fpForS.addSet(new LeftOpenFuzzySet("decr", -500.0, 0.0));
                    fpForS.addSet(new TrapezoidFuzzySet("unchanged", -200.0, 0.0, 0.0, 200.0));
                    fpForS.addSet(new RightOpenFuzzySet("incr", 0.0, 500.0));

                    FuzzyAntecedence fa = new FuzzyAntecedence();

                    // With this single condition, the membership degree of a value is its degree
                    // in the "incr" set of fpForS.
                    fa.addCondition(fpForS, "incr");

                    Vector<Float> y = new Vector<Float>();

                    CompletenessMeasure cm = new CompletenessMeasure();
                    TotalWeightMeasure twm = new TotalWeightMeasure();
                    AverageWeightMeasure awm = new AverageWeightMeasure();
                    // Declared as the interface type, so the measure used in the loop below can be
                    // changed on this one line.
                    IGraphMeasure gm = new StdDevMeasure();

                    float fVal;
                    // Steps 4 through 11 as far as they are loaded (a load has no gaps). The up to
                    // eight standard-deviation values are taken over the fixed vertex subset.
                    for (int i = 4; i <= 11 && m_mapGraphs.containsKey(i); i++) {
                        AnnotatedGraph graph = m_mapGraphs.get(i).getSubgraph(vertices, 10);

                        fVal = gm.getValue(graph);

                        y.add(fVal);

                        System.out.println("value (" + i + "): " + gm.getValue(graph));
                    }

                    // now get the slope of the regression that was done using this data
                    System.out.println(RegTest.getSlope(y));
                    // The regression slope over those values is rated against the "incr" set
                    // of fpForS. That set rises over 0 to 500.
                    System.out.println("mu=" + fa.getMembershipDegree(RegTest.getSlope(y)));
                }
            });

            m_pnlMain.getButton("btnPlay").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // The same button starts and stops playback, switching on m_bPlay.
                    if (m_bPlay) {
                        m_bPlay = false;
                    } else {
                        // The time slider restarts at 0. A second click clears the flag, and the
                        // loop then ends after its current 500 ms sleep at most; a newer play
                        // thread also ends the older one.
                        m_bPlay = true;
                        m_sldTime.setValue(0);
                        m_thdPlay = new Thread(new Runnable() {
                            public void run() {
                                while (m_bPlay && m_thdPlay == Thread.currentThread()) {
                                    // Slider changes are posted to the event thread because Swing
                                    // components are not thread-safe; setValue then fires the time
                                    // listener, which calls setGraph there.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            // Past the maximum the slider wraps to 0, so playback
                                            // repeats until stopped.
                                            if (m_sldTime.getValue() < m_sldTime.getMaximum()) {
                                                m_sldTime.setValue(m_sldTime.getValue()+1);
                                            } else {
                                                m_sldTime.setValue(0);
                                            }
                                        }
                                    });

                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        m_thdPlay.start();
                    }
                }
            });

            m_pnlMain.getButton("btnAggregate").addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // Starts an empty aggregate graph with the vertex set currently shown.
                    AnnotatedGraph graph = new AnnotatedGraph(s_log);
                    graph.addVertices(m_graph.getVertices());

                    // Uses keys 0 to size-1, which matches the gap-free keys loadData produces;
                    // with nothing loaded the loop does not run.
                    for (int i=0; i<m_mapGraphs.size(); i++) {
                        s_log.info("adding graph " + i);
                        AnnotatedGraph ginfo = m_mapGraphs.get(i);
                        int counter = 0;
                        WeightedEdge e0;
                        for (WeightedEdge e : ginfo.getEdges()) {
                            counter++;
                            if (counter % 1000 == 0) {
                                s_log.info(counter + " edges added");
                            }
                            Pair<String> endpoints = ginfo.getEndpoints(e);

                            // Weights of the same vertex pair are summed across steps, e.g.
                            // weights 3 at step 0 and 5 at step 1 give one edge of weight 8.
                            e0 = graph.findEdge(endpoints.getFirst(), endpoints.getSecond());
                            if (e0 != null) {
                                e0.setWeight(e0.getWeight() + e.getWeight());
                            } else {
                                // A new edge object is added instead of e, so the per-step graphs
                                // keep their own edges and weights unchanged.
                                graph.addEdge(new WeightedEdge(e.getWeight()), endpoints.getFirst(), endpoints.getSecond());
                            }
                        }
                    }

                    CircleLayout layout = new CircleLayout(graph);
                    // The aggregate graph is shown without replacing m_graph, which the time
                    // slider still updates.
                    m_viewer.setGraphLayout(layout);
                    m_viewer.repaint();

                    // Writes the aggregate graph to an .mtx file.
                    graph.dumpMtxFile(new File("c:\\temp\\data\\visits_full.mtx"),100);
                }
            });

            CircleLayout layout = new CircleLayout(m_graph);
            m_viewer = new VisualizationViewer<String, WeightedEdge>(layout);

            // Both transformers get this frame, so their output follows the sliders at each
            // repaint.
            m_viewer.getRenderContext().setEdgeStrokeTransformer(new MyEdgeStrokeFunction(this));
            m_viewer.getRenderContext().setEdgeDrawPaintTransformer(new MyEdgePaintFunction(this));

            m_viewer.getRenderContext().setVertexLabelTransformer(new ToStringLabeller<String>());
            m_viewer.setBackground(Color.WHITE);

            DefaultModalGraphMouse graphMouse = new DefaultModalGraphMouse();
            // Picking mode lets the user select and drag vertices rather than pan the view.
            graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
            m_viewer.setGraphMouse(graphMouse);

            // add to canvas
            m_pnlMain.getFormAccessor().replaceBean("lblGraphPlaceholder", m_viewer);

            getContentPane().add(m_pnlMain);
            this.setSize(1100, 900);
            this.setTitle("Spatial Viewer");
            // Sets the default locale for locale-sensitive formatting that runs after this point,
            // such as decimal separators.
            Locale.setDefault(Locale.US);


        } catch (FormException e) {
            // Only logged: the frame then stays without content, and the component fields stay
            // null.
            s_log.error(e);
        }
    }

    /**
     * Reads prefix.0, prefix.1, and so on, stopping at the first missing index, so a gap ends the
     * series. Each step is also written out as prefix_i.mtx and prefix_i.tra beside the input.
     */
    private void loadData() {
        AnnotatedGraph ginfo;
        int i = 0;

        String prefix = m_txtDatafile.getText();
        String filename = prefix + "." +String.valueOf(i);

        File file = new File(filename);

        // A load replaces the graphs of the previous one, also where it has fewer files.
        m_mapGraphs.clear();

        while ((file != null) && (file.exists())) {
            ginfo = new AnnotatedGraph(s_log);
            ginfo.loadFromFile(file);

            ginfo.dumpMtxFile(new File(prefix + "_" + String.valueOf(i) + ".mtx"), 10);
            ginfo.dumpRuleFile(new File(prefix + "_" + String.valueOf(i) + ".tra"), 0);
            m_mapGraphs.put(i, ginfo);

            i++;
            filename = prefix + "." + String.valueOf(i);
            file = new File(filename);
        }

        initGraph();
        // For 5 loaded files the maximum is 4; with zero or one file it is 1.
        m_sldTime.setMaximum(Math.max(m_mapGraphs.size() - 1, 1));

    }

    /**
     * Only the edges change: m_graph keeps its vertices, so the layout positions stay as they are.
     */
    public void setGraph(int idx) {
        // find graph by given index
        AnnotatedGraph graph = m_mapGraphs.get(idx);
        // m_graph stays the same object that the layout refers to, so no new layout is needed
        // here.
        m_graph.setEdges(graph);

        m_viewer.repaint();
    }

    /**
     * Vertices come only from graph 0; those of an earlier load are removed. Later time steps swap
     * in edges alone, so vertex positions stay fixed while playing. With no graph 0 this returns
     * without changing the view.
     */
    public void initGraph() {
        AnnotatedGraph graphInfo = m_mapGraphs.get(0);

        if (graphInfo == null) {
            return;
        }

        // The vertex collection is copied first, so the removal does not iterate over the
        // collection it is changing.
        m_graph.removeVertices(new HashSet<String>(m_graph.getVertices()));
        m_graph.addVertices(graphInfo.getVertices());

        // A new layout is built because the vertex set has changed, then the edges of step 0 are
        // applied.
        CircleLayout layout = new CircleLayout(m_graph);
        m_viewer.setGraphLayout(layout);
        setGraph(0);
    }

    public static void main(String[] args) {
		// Sets up log4j with console output before the frame logs anything.
		BasicConfigurator.configure();
		SpatialGraphViewer viewer = new SpatialGraphViewer();
		viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		viewer.setVisible(true);
	}


    /**
     * Read by both edge transformers for every edge on each paint.
     */
    public int getThreshold() {
        return m_sldThreshold.getValue();
    }

    /**
     * Returns the width slider value, which the stroke transformer uses as a factor in
     * thousandths.
     */
    public int getValue() {
        return m_sldMinEdge.getValue();
    }

    class MyEdgePaintFunction implements Transformer<WeightedEdge, Paint> {
        private IEdgeThreshold m_th = null;

        public MyEdgePaintFunction(IEdgeThreshold th) {
            super();

            m_th = th;
        }

        /**
         * Edges at or above the threshold are drawn black. Below it, Color.getColor looks up a
         * system property named "control" and gives null if that property is not set.
         */
        public Paint transform(WeightedEdge e) {

            Integer value = e.getWeight();
            if (value.intValue() >= m_th.getThreshold()) {
                return Color.black;
            } else {
                return Color.getColor("control");
            }
        }
    }

    class MyEdgeStrokeFunction implements Transformer<WeightedEdge, Stroke> {
        private IEdgeThreshold m_th = null;

        public MyEdgeStrokeFunction(IEdgeThreshold th) {
            super();

            m_th = th;
        }

        public Stroke transform(WeightedEdge e) {

            Integer value = e.getWeight();
            if (value.intValue() >= m_th.getThreshold()) {
                // Width = round(weight × slider/1000); e.g. weight 50 with the width slider at 200
                // gives 50 × 0.2 = 10. Below the threshold the width is 0, which BasicStroke
                // renders as the thinnest line the device can draw.
                return new BasicStroke(Math.round(value.intValue() * (m_th.getValue() / 1000.0)), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1);
            } else {
                return new BasicStroke(0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1);
            }
        }
    }

}
