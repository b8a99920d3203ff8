package evsazo.temporal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.conf.Config;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.temporal.cooccurrences.SpatialGraphViewer;
import evsazo.temporal.cooccurrences.WeightedEdge;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.legacy.TrendsViewerFrame;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;
import evsazo.temporal.rules.viewer.RulesList;
import evsazo.temporal.rules.viewer.TrajectoryFrame;
import evsazo.temporal.rules.viewer.panels.ExplanationPanel;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The CeBIT demos (rules window on the shipped table and on the data files the code names) and the
 * co-occurrence graph viewer. The code names Windows paths; elsewhere these are plain file names in
 * the working directory, where the tests write them.
 */
public class TemporalDemosTest {
	private static final String DATA = "c:\\temp\\data\\";

	private TaskManager m_tm;

	@Before
	public void setUp() throws Exception {
		m_tm = TestApp.start();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof TrajectoryFrame || w instanceof SpatialGraphViewer || (w instanceof JDialog && w.isVisible()))
					w.dispose();
		});
		for (File f : new File(".").listFiles())
			if (f.getName().startsWith(DATA))
				f.delete();
	}

	/** Writes the graphs visits-200-300.0 .. .2 over the sensors 223, 247, 251. */
	private static void writeGraphs() throws Exception {
		int[][] arrWeights = { { 30, 10, 20 }, { 20, 15, 25 }, { 10, 20, 30 } };
		for (int i = 0; i < 3; i++)
			TestApp.write(new File("."), DATA + "visits-200-300." + i, String.format("graph %d\nnodes\n223\n247\n251\nedges\n"
					+ "223 -- 247: %d\n223 -- 251: %d\n247 -- 251: %d\n", i, arrWeights[i][0], arrWeights[i][1], arrWeights[i][2]));
	}

	/** Runs the demo task and checks the rules window: rules in the list, time frames on the slider. */
	private TrajectoryFrame runDemo(String strType, int nRules, int nFrames) throws Exception {
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(TestApp.create(m_tm, strType)));
		TrajectoryFrame frame = (TrajectoryFrame) TemporalRulesTest.visibleFrame(TrajectoryFrame.class);
		assertEquals(nRules, TemporalRulesTest.find(frame, RulesList.class).getModel().size());
		RuleViewComponent view = TemporalRulesTest.find(frame, RuleViewComponent.class);
		assertEquals((nFrames - 1) * 100, TemporalRulesTest.find(view.getTimeSliderComponent(), JSlider.class).getMaximum());
		return frame;
	}

	@Test
	public void ruleDemo1OpensTheRulesOfTheShippedTable() throws Exception {
		// Class (failed, ok) x Aircondition (yes, no) x Country (DE, FR, IT), over Jan, Feb, Mar
		TrajectoryFrame frame = runDemo("RulesCars1Task", 12, 3);
		JList list = TemporalRulesTest.find(TemporalRulesTest.find(frame, RulesList.class), JList.class);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		String strHtml = TemporalRulesTest.find(frame, ExplanationPanel.class).getEditorPane().getText();
		assertTrue(strHtml, strHtml.contains("Class = failed"));
	}

	@Test
	public void ruleDemo1GivesEachClassValueItsOwnRules() throws Exception {
		TrajectoryFrame frame = runDemo("RulesCars1Task", 12, 3);
		// the rules 6 to 11 lead to Class=ok; in Jan, 18 of the 20 rows of yes & DE are ok
		Rule rule = TemporalRulesTest.find(frame, RuleViewComponent.class).getRuleModel().get(6);
		assertEquals("ok", rule.getConsequentValue());
		assertEquals("DE", rule.getAntecedentValue("Country"));
		assertEquals(0.9, rule.getConfidence(0), 1e-9);
	}

	@Test
	public void ruleDemo2OpensTheRulesOfTheVehicleTable() throws Exception {
		String[] arrDays = { "|-360_-_-91|", "|-90_-_0|", "|0_-_90|", "|91_-_270|", "|271_-_720|" };
		StringBuilder sb = new StringBuilder("FC,RoadType,Max7TempLevel0,DaysInServiceLevel1,RoadpavementCond,RoadbaseType\n");
		for (int d = 0; d < 5; d++)
			for (String strRoad : new String[] { "urban", "rural" })
				for (String strTemp : new String[] { "low", "high" })
					for (int i = 0; i < 6; i++)
						sb.append(i <= d / 2 ? "crack," : "none,").append(strRoad).append(',').append(strTemp).append(',')
								.append(arrDays[d]).append(i % 2 == 0 ? ",good,gravel\n" : ",bad,asphalt\n");
		TestApp.write(new File("."), DATA + "e-clean-proj-fc-proj-red.tab", sb.toString());
		// FC (crack, none) x RoadType x Max7TempLevel0, over the five service periods; in the last
		// period 3 of a road and temperature's 6 rows crack, and 3 don't
		TrajectoryFrame frame = runDemo("RulesCars2Task", 8, 5);
		assertEquals(3, units(frame, 0, 4), 1e-9);
	}

	/**
	 * Writes the table of Rule Demo 2 into a file of its own, without the rows of urban/low in the
	 * second service period and without the cracking rows of rural/high there.
	 */
	private static File writeVehicleTableWithGaps() throws Exception {
		String[] arrDays = { "|-360_-_-91|", "|-90_-_0|", "|0_-_90|", "|91_-_270|", "|271_-_720|" };
		StringBuilder sb = new StringBuilder("FC,RoadType,Max7TempLevel0,DaysInServiceLevel1,RoadpavementCond,RoadbaseType\n");
		for (int d = 0; d < 5; d++)
			for (String strRoad : new String[] { "urban", "rural" })
				for (String strTemp : new String[] { "low", "high" })
					for (int i = 0; i < 6; i++) {
						String strLine = (i <= d / 2 ? "crack," : "none,") + strRoad + ',' + strTemp + ',' + arrDays[d]
								+ (i % 2 == 0 ? ",good,gravel\n" : ",bad,asphalt\n");
						if (!strLine.contains("urban,low,|-90_-_0|") && !strLine.startsWith("crack,rural,high,|-90_-_0|"))
							sb.append(strLine);
					}
		File f = File.createTempFile("vehicles", ".tab");
		f.deleteOnExit();
		return TestApp.write(f.getParentFile(), f.getName(), sb.toString());
	}

	@Test
	public void ruleDemo2ReadsTheTableOfItsPreferenceAndLeavesOutOnlyTheFramesWithoutARule() throws Exception {
		Config.getInstance().setSetting("rule-demo-2-table", writeVehicleTableWithGaps().getAbsolutePath());
		try {
			// rule 0 is crack <- urban & low, rule 3 crack <- rural & high: both don't occur in
			// the second period, and count 3 units in the last
			TrajectoryFrame frame = runDemo("RulesCars2Task", 8, 5);
			for (int nRule : new int[] { 0, 3 }) {
				assertNull(TemporalRulesTest.find(frame, RuleViewComponent.class).getRuleModel().get(nRule).getRuleParams(1));
				assertEquals(3, units(frame, nRule, 4), 1e-9);
			}
		} finally {
			Config.getInstance().setSetting("rule-demo-2-table", "");
		}
	}

	@Test
	public void trendsViewerLoadsTheTableEnteredInItsField() throws Exception {
		File fTable = writeVehicleTableWithGaps();
		TrendsViewerFrame[] arrFrame = new TrendsViewerFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			arrFrame[0] = new TrendsViewerFrame();
			arrFrame[0].setVisible(true);
			((JTextField) named(arrFrame[0], "txtTableFile")).setText(fTable.getAbsolutePath());
		});
		try {
			// a loaded table ends in the message with the number of rules, then the time is set
			SwingUtilities.invokeLater(() -> ((AbstractButton) named(arrFrame[0], "btnLoadTable")).doClick());
			JDialog dlg = null;
			for (int i = 0; i < 100 && dlg == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible())
						dlg = (JDialog) w;
			}
			assertNotNull("no message after loading", dlg);
			JDialog dlgShown = dlg;
			SwingUtilities.invokeAndWait(() -> dlgShown.dispose());
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(1, ((JSlider) named(arrFrame[0], "sliTime")).getValue());
		} finally {
			SwingUtilities.invokeAndWait(() -> arrFrame[0].dispose());
		}
	}

	@Test
	public void cooccurrenceDemoOpensTheRulesOverTheGraphs() throws Exception {
		writeGraphs();
		TestApp.write(new File("."), DATA + "rules.rul", "223 <- 247 (40.0/30, 60.0, 110.0)\n251 <- 223 (20.0/10, 40.0, 90.0)\n");
		// the creator fixes the time span at 12; 223 -- 247 weighs 30, 20, 10
		TrajectoryFrame frame = runDemo("RulesCoocGraphTask", 2, 12);
		assertEquals(20, units(frame, 0, 1), 1e-9);
	}

	@Test
	public void cooccurrenceGraphViewerLoadsTheGraphsAndShowsThemOverTime() throws Exception {
		writeGraphs();
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(TestApp.create(m_tm, "CooccurrenceTask")));
		SpatialGraphViewer frame = (SpatialGraphViewer) TemporalRulesTest.visibleFrame(SpatialGraphViewer.class);
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) named(frame, "btnLoad")).doClick());
		JSlider sldTime = (JSlider) named(frame, "sldTime");
		VisualizationViewer<String, WeightedEdge> viewer = TemporalRulesTest.find(frame, VisualizationViewer.class);
		assertEquals(2, sldTime.getMaximum());
		assertEquals(3, viewer.getGraphLayout().getGraph().getVertexCount());
		assertEquals("30", viewer.getGraphLayout().getGraph().findEdge("223", "247").toString());
		SwingUtilities.invokeAndWait(() -> sldTime.setValue(2));
		assertEquals("10", viewer.getGraphLayout().getGraph().findEdge("223", "247").toString());
	}

	@Test
	public void cooccurrenceGraphViewerReplacesTheGraphsOfAnEarlierLoad() throws Exception {
		writeGraphs();
		// a second prefix with two steps over two of the sensors
		for (int i = 0; i < 2; i++)
			TestApp.write(new File("."), DATA + "visits-next." + i, "nodes\n223\n247\nedges\n223 -- 247: " + (i + 1) + "\n");
		SpatialGraphViewer frame = openGraphViewer();
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) named(frame, "btnLoad")).doClick();
			((JTextField) named(frame, "txtDatafile")).setText(DATA + "visits-next");
			((AbstractButton) named(frame, "btnLoad")).doClick();
		});
		assertEquals(1, ((JSlider) named(frame, "sldTime")).getMaximum());
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) named(frame, "btnAggregate")).doClick());
		VisualizationViewer<String, WeightedEdge> viewer = TemporalRulesTest.find(frame, VisualizationViewer.class);
		assertEquals(2, viewer.getGraphLayout().getGraph().getVertexCount());
		assertEquals("3", viewer.getGraphLayout().getGraph().findEdge("223", "247").toString());
	}

	@Test
	public void cooccurrenceGraphViewerCalcRatesTheStepsThatAreLoaded() throws Exception {
		// six steps over sensors of Calc's subset; the weights of the last one lie closer together
		for (int i = 0; i < 6; i++)
			TestApp.write(new File("."), DATA + "visits-200-300." + i, String.format("nodes\n294\n295\n288\nedges\n"
					+ "294 -- 295: 20\n294 -- 288: %d\n295 -- 288: %d\n", i < 5 ? 10 : 15, i < 5 ? 30 : 25));
		SpatialGraphViewer frame = openGraphViewer();
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(bytes, true));
			SwingUtilities.invokeAndWait(() -> {
				((AbstractButton) named(frame, "btnLoad")).doClick();
				((AbstractButton) named(frame, "btnCalc")).doClick();
			});
		} finally {
			System.setOut(out);
		}
		String strOut = bytes.toString();
		assertTrue(strOut, strOut.contains("value (5): 4.08248") && !strOut.contains("value (6)") && strOut.contains("mu="));
	}

	@Test
	public void cooccurrenceDemoSelectsABallThatIsShownInOneOfTwoTimeFramesOnly() throws Exception {
		writeGraphs();
		// in step 1, 223 and 247 share no visitor: the rule is drawn at step 0's place and fades out
		TestApp.write(new File("."), DATA + "visits-200-300.1", "nodes\n223\n247\n251\nedges\n223 -- 251: 15\n247 -- 251: 25\n");
		TestApp.write(new File("."), DATA + "rules.rul", "223 <- 247 (40.0/30, 60.0, 110.0)\n");
		TrajectoryFrame frame = runDemo("RulesCoocGraphTask", 1, 12);
		RuleViewComponent view = TemporalRulesTest.find(frame, RuleViewComponent.class);
		SwingUtilities.invokeAndWait(() -> TemporalRulesTest.find(view.getTimeSliderComponent(), JSlider.class).setValue(50));
		RuleParams params = view.getRuleModel().get(0).getRuleParams(0);
		Point ptBall = screenPoint(view, view.getRulePainter().getX(params, params, 0), view.getRulePainter().getY(params, params, 0));
		SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, ptBall.x, ptBall.y, 1, false)));
		assertEquals(0, TemporalRulesTest.find(TemporalRulesTest.find(frame, RulesList.class), JList.class).getSelectedIndex());
	}

	/** Runs the co-occurrence task and returns its viewer window. */
	private SpatialGraphViewer openGraphViewer() throws Exception {
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(TestApp.create(m_tm, "CooccurrenceTask")));
		return (SpatialGraphViewer) TemporalRulesTest.visibleFrame(SpatialGraphViewer.class);
	}

	/** @return the screen point of the view's user coordinates (the view zooms and moves, not turns). */
	private static Point screenPoint(RuleViewComponent view, double dX, double dY) {
		Point2D pt0 = view.getUserCoordsFromScreenCoords(new Point(0, 0));
		Point2D pt1 = view.getUserCoordsFromScreenCoords(new Point(100, 100));
		return new Point((int) Math.round((dX - pt0.getX()) * 100 / (pt1.getX() - pt0.getX())),
				(int) Math.round((dY - pt0.getY()) * 100 / (pt1.getY() - pt0.getY())));
	}

	/** @return the units (joint weight) of the frame's rule in that time frame. */
	private static double units(TrajectoryFrame frame, int nRule, int nTime) {
		return TemporalRulesTest.find(frame, RuleViewComponent.class).getRuleModel().get(nRule).getRuleParams(nTime).getJointWeight();
	}

	/** @return the component of that name in the container's tree. */
	private static Component named(Container c, String strName) {
		for (Component child : c.getComponents()) {
			if (strName.equals(child.getName()))
				return child;
			if (child instanceof Container && named((Container) child, strName) != null)
				return named((Container) child, strName);
		}
		return null;
	}
}
