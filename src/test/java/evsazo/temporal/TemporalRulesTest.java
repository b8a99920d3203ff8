/*
 * Tests the temporal rule chain. Three File Readers feed a rules file, a domain file and a
 * comma-separated table into the Trajectory task, which gives each rule one set of parameters per
 * time frame of the Time column. The resulting model goes to the Rules Viewer or to the MetaPost
 * Exporter. setUp builds the chain again for each test and keeps the rules reader and the creator
 * in fields, so a test can point to another rules file or remove the table connection before
 * running. tearDown disposes the viewer's frames and open dialogs. visibleFrame and find are also
 * used by TemporalDemosTest.
 */
package evsazo.temporal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.temporal.rules.Rule;
import evsazo.temporal.rules.viewer.RuleModel;
import evsazo.temporal.rules.viewer.RuleParams;
import evsazo.temporal.rules.viewer.RuleViewComponent;
import evsazo.temporal.rules.viewer.RulesList;
import evsazo.temporal.rules.viewer.TrajectoryFrame;
import evsazo.temporal.rules.viewer.panels.ChartInfoPanel;
import evsazo.temporal.rules.viewer.panels.ExplanationPanel;
import evsazo.temporal.rules.viewer.panels.InputPanel;

import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Temporal rules: File Readers (rules, domains, table) -> Rules Creator -> Rules Viewer or
 * MetaPost Exporter.
 */
public class TemporalRulesTest {
	/** Two rules to Class=failed: from Aircondition=yes & Country=IT and from no & DE. */
	private static final String RULES = "Class=failed <- Aircondition=yes Country=IT (7.5/9, 30.0, 90.0)\n"
			+ "Class=failed <- Aircondition=no Country=DE (10.0/12, 40.0, 120.0)\n";
	/**
	 * Gives the domain of every attribute used in the rules and the table; the Time values match
	 * timeValuesOrder.
	 */
	private static final String DOM = "dom(Class) = { failed, ok };\ndom(Aircondition) = { yes, no };\n"
			+ "dom(Country) = { DE, IT };\ndom(Time) = { Jan, Feb, Mar };\n";

	@org.junit.Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private TaskManager m_tm;
	/**
	 * Kept so that a test can point its path to a different rules file before the run.
	 */
	private AbstractTask m_taskRules;
	private AbstractTask m_taskCreator;

	/** 10 rows per month and combination; of yes/IT 2, 3, 4 fail (rising), of no/DE 5, 4, 3. */
	private static String table() {
		String[] arrCombos = { "yes,IT", "no,DE", "yes,DE", "no,IT" };
		// arrFailed[c][m] counts the failed rows among the 10 rows of combination c in month m;
		// yes/IT gives confidences 0.2, 0.3, 0.4 and no/DE gives 0.5, 0.4, 0.3.
		int[][] arrFailed = { { 2, 3, 4 }, { 5, 4, 3 }, { 3, 3, 3 }, { 3, 3, 3 } };
		String[] arrMonths = { "Jan", "Feb", "Mar" };
		StringBuilder sb = new StringBuilder("Class,Aircondition,Country,Time\n");
		// The rows are ordered by month, then combination, giving 3 x 4 x 10 = 120 rows; in each
		// block of 10 the failed rows come first, where i < count.
		for (int m = 0; m < 3; m++)
			for (int c = 0; c < 4; c++)
				for (int i = 0; i < 10; i++)
					sb.append(i < arrFailed[c][m] ? "failed," : "ok,").append(arrCombos[c]).append(',')
							.append(arrMonths[m]).append('\n');
		return sb.toString();
	}

	private AbstractTask reader(String strName, String strText) throws Exception {
		AbstractTask reader = TestApp.create(m_tm, "FileReaderTask");
		// The file goes under its own name into the test's folder, so a later write of the same
		// name replaces what this reader will read.
		TestApp.set(reader, "path", TestApp.write(m_tmp.getRoot(), strName, strText).getAbsolutePath());
		return reader;
	}

	@Before
	public void setUp() throws Exception {
		m_tm = TestApp.start();
		m_taskCreator = TestApp.create(m_tm, "TrajectoryTask");
		m_taskRules = reader("r.rul", RULES);
		TestApp.connect(m_tm, m_taskRules, "file", m_taskCreator, "rules");
		TestApp.connect(m_tm, reader("d.dom", DOM), "file", m_taskCreator, "dom");
		TestApp.connect(m_tm, reader("t.tab", table()), "file", m_taskCreator, "tab");
		// Time is the time attribute, and its values are ordered explicitly, making Jan, Feb and
		// Mar frames 0, 1 and 2.
		TestApp.set(m_taskCreator, "timeAttr", "Time");
		TestApp.set(m_taskCreator, "timeValuesOrder", "Jan,Feb,Mar");
	}

	@After
	public void tearDown() throws Exception {
		// Windows are disposed on the event thread; open dialogs would otherwise be found by the
		// next test's scan of windows.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof TrajectoryFrame || (w instanceof JDialog && w.isVisible()))
					w.dispose();
		});
	}

	@Test
	public void creatorComputesTheRulesPerTimeFrame() {
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(m_taskCreator));

		RuleModel model = (RuleModel) m_taskCreator.getOutputSlot("model").getValue();
		assertEquals(Arrays.asList("Jan", "Feb", "Mar"), model.getTimeLabels());
		Rule rule = model.get(0);
		assertEquals("IT", rule.getAntecedentValue("Country"));
		assertEquals(3, rule.getNumberOfRuleParams());
		// Rule 0 is yes/IT: in Jan 2 of 10 rows fail (0.2), in Mar 4 of 10 (0.4).
		assertEquals(0.2, rule.getConfidence(0), 1e-9);
		assertEquals(0.4, rule.getConfidence(2), 1e-9);
		// Rule 1's joint weight in Jan is its 5 failed no/DE rows.
		assertEquals(5, model.get(1).getJointWeight(0), 1e-9);
	}

	@Test
	public void rulesFileWithSyntaxErrorEndsInErrorWithItsLine() throws Exception {
		TestApp.set(m_taskRules, "path", TestApp.write(m_tmp.getRoot(), "bad.rul", RULES + "Class=ok Aircondition=no (1/1, 1, 1)\n")
				.getAbsolutePath());
		assertEquals(TaskState.ERROR, TestApp.run(m_taskCreator));
		assertTrue(m_taskCreator.getError().getMessage(), m_taskCreator.getError().getMessage().contains("line 3"));
	}

	@Test
	public void ruleWithAValueOutsideTheTableEndsInError() throws Exception {
		// ES is a Country value found in neither the domain nor the table.
		TestApp.set(m_taskRules, "path", TestApp.write(m_tmp.getRoot(), "es.rul", "Class=failed <- Aircondition=no Country=ES (1/1, 1, 1)\n")
				.getAbsolutePath());
		assertEquals(TaskState.ERROR, TestApp.run(m_taskCreator));
	}

	/** The table of table(), but in Feb without the rows of yes/IT and without the failed ones of no/DE. */
	private static String tableWithGaps() {
		StringBuilder sb = new StringBuilder();
		// endsWith drops all ten yes/IT Feb rows, and equals drops each of the identical failed
		// no/DE Feb rows.
		for (String strLine : table().split("\n"))
			if (!strLine.endsWith("yes,IT,Feb") && !strLine.equals("failed,no,DE,Feb"))
				sb.append(strLine).append('\n');
		return sb.toString();
	}

	@Test
	public void creatorLeavesOutOnlyTheFramesWhereARuleDoesNotOccur() throws Exception {
		// Overwrites the t.tab that the setUp reader points to, so the creator reads the table
		// with gaps.
		TestApp.write(m_tmp.getRoot(), "t.tab", tableWithGaps());
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(m_taskCreator));

		RuleModel model = (RuleModel) m_taskCreator.getOutputSlot("model").getValue();
		// yes/IT has no rows in Feb; no/DE has rows in Feb, but none failed
		for (int nRule = 0; nRule < 2; nRule++) {
			// Frame 1 is null for both rules while the count stays 3, so each later frame keeps
			// its index.
			assertNull(model.get(nRule).getRuleParams(1));
			assertEquals(3, model.get(nRule).getNumberOfRuleParams());
		}
		// Mar is unchanged: 4/10 for yes/IT and 3/10 for no/DE.
		assertEquals(0.4, model.get(0).getConfidence(2), 1e-9);
		assertEquals(0.3, model.get(1).getConfidence(2), 1e-9);
		assertTrue(model.get(0).toString(), model.get(0).toString().contains("[ 2] "));
	}

	@Test
	public void viewerShowsTheRulesOverTimeWithExplanationChartAndConceptFilter() throws Exception {
		AbstractTask viewer = TestApp.create(m_tm, "RulesViewerTask");
		TestApp.connect(m_tm, m_taskCreator, "model", viewer, "rules");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		TrajectoryFrame frame = (TrajectoryFrame) visibleFrame(TrajectoryFrame.class);
		RulesList list = find(frame, RulesList.class);
		RuleViewComponent view = find(frame, RuleViewComponent.class);
		JSlider sldTime = find(view.getTimeSliderComponent(), JSlider.class);

		// the rules, and the time slider over the three months
		assertEquals(2, list.getModel().size());
		// (3 frames - 1) * 100 = 200; each frame spans 100 slider steps, so the label at 100 is
		// Feb.
		assertEquals(200, sldTime.getMaximum());
		assertEquals("Feb", ((JLabel) sldTime.getLabelTable().get(100)).getText());
		// The Jan picture is taken before the slider moves, for comparison with Mar.
		BufferedImage imgJan = paint(view);
		SwingUtilities.invokeAndWait(() -> sldTime.setValue(200));
		// 200 steps / 100 gives time 2.0, the Mar frame.
		assertEquals(2.0, view.getTime(), 1e-9);
		assertFalse(Arrays.equals(pixels(imgJan), pixels(paint(view))));

		// selecting a rule in the list fills the explanation and the chart
		SwingUtilities.invokeAndWait(() -> find(list, JList.class).setSelectedIndex(0));
		String strHtml = find(frame, ExplanationPanel.class).getEditorPane().getText();
		// Rule 0 in Mar has 4 of 10 yes/IT rows failed, which shows as 40.00%.
		assertTrue(strHtml, strHtml.contains("Country = IT") && strHtml.contains("Mar") && strHtml.contains("40.00%"));
		// The chart has one point per time frame.
		assertEquals(3, find(frame, ChartInfoPanel.class).getSupportChart().getXYPlot().getDataset().getItemCount(0));

		// in the concepts dialog, "Confidence is decr" at threshold 0.5 hides the rising rule, not the falling one
		JDialog dlg = null;
		// The concepts dialog is taken to be the last visible dialog found.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible())
				dlg = (JDialog) w;
		JList lstConcepts = find(dlg, JList.class);
		JSlider sldThreshold = find(dlg, JSlider.class);
		// The test depends on index 9 of the concept list being this concept.
		assertEquals("Confidence is decr, ", lstConcepts.getModel().getElementAt(9).toString());
		SwingUtilities.invokeAndWait(() -> {
			lstConcepts.setSelectedIndex(9);
			sldThreshold.setValue(50);
		});
		// Rule 0's confidence rises from 0.2 to 0.4 and is hidden; rule 1's falls from 0.5 to 0.3
		// and can still be drawn.
		assertFalse(view.getRuleFilter().canDraw(list.getModel().get(0).getData()));
		assertTrue(view.getRuleFilter().canDraw(list.getModel().get(1).getData()));
	}

	@Test
	public void viewerLeavesAModelWithoutTimeFramesAsItIs() throws Exception {
		// Without the table the creator has no time frames to compute.
		m_tm.issueRemoveConnection(m_taskCreator.getName(), "tab");
		AbstractTask viewer = TestApp.create(m_tm, "RulesViewerTask");
		TestApp.connect(m_tm, m_taskCreator, "model", viewer, "rules");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		RuleViewComponent view = find(visibleFrame(TrajectoryFrame.class), RuleViewComponent.class);
		assertFalse(find(view.getTimeSliderComponent(), JSlider.class).isEnabled());
		// The model keeps null time labels, and the slider checked above is disabled.
		assertNull(((RuleModel) m_taskCreator.getOutputSlot("model").getValue()).getTimeLabels());
	}

	@Test
	public void metaPostExporterWritesOneBlockPerRule() throws Exception {
		AbstractTask export = TestApp.create(m_tm, "MPostExportTask");
		TestApp.connect(m_tm, m_taskCreator, "model", export, "rules");
		File fOut = new File(m_tmp.getRoot(), "rules.mp");
		TestApp.set(export, "mpfile", fOut.getAbsolutePath());
		// Exports time frame 1, which is Feb.
		TestApp.set(export, "time", "1");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(export));

		String strMp = new String(Files.readAllBytes(fOut.toPath()));
		assertTrue(strMp.contains("beginfig(0);") && strMp.endsWith("endfig;\nend.\n"));
		// split yields one more piece than there are occurrences, so this counts two "fill
		// fullcircle", one per rule.
		assertEquals(2, strMp.split("fill fullcircle").length - 1);
	}

	@Test
	public void metaPostExporterDrawsTheBallsAtTheirSizeOnScreen() throws Exception {
		AbstractTask export = TestApp.create(m_tm, "MPostExportTask");
		TestApp.connect(m_tm, m_taskCreator, "model", export, "rules");
		File fOut = new File(m_tmp.getRoot(), "sizes.mp");
		TestApp.set(export, "mpfile", fOut.getAbsolutePath());
		TestApp.set(export, "time", "1");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(export));

		// as on screen, the ball's area is support * scaleZ^2 (scaleZ 15), its interior 0.8 of its radius
		RuleParams params = ((RuleModel) m_taskCreator.getOutputSlot("model").getValue()).get(0).getRuleParams(1);
		// Area = support * 15^2 = pi * r^2, so r = sqrt(p * 225 / pi).
		double dRadius = Math.sqrt(params.getJointProbability() * 15 * 15 / Math.PI);
		String strMp = new String(Files.readAllBytes(fOut.toPath()));
		// the slice path and the pie wedge reach 0.5u, fullcircle has diameter 1
		assertEquals(2 * dRadius, number(strMp, "fill slice rotated\\([-0-9.]+\\) scaled\\(([0-9.]+)\\)"), 1e-5);
		// The inner circle and the red shifted disc are both scaled to the inner diameter 2 * 0.8
		// * r.
		assertEquals(2 * 0.8 * dRadius, number(strMp, "fill fullcircle scaled \\(([0-9.]+)\\*u\\)"), 1e-5);
		assertEquals(2 * 0.8 * dRadius, number(strMp, "\\s+scaled\\(([0-9.]+)\\) shifted \\([-0-9.]+\\*u, [-0-9.]+\\*u\\) withcolor red"), 1e-5);
	}

	@Test
	public void timeSliderWithoutItsFormTakesTheTimeFrames() throws Exception {
		// The component is created on its own, outside any frame.
		RuleViewComponent view = new RuleViewComponent();
		// the panel the view falls back to when the slider's form can't be loaded
		RuleViewComponent.TimeSliderComponent slider = view.new TimeSliderComponent("could not load time slider");
		slider.setTimeSpan(3);
		slider.setValue(0);
		slider.setEnabled(false);
		// A time span of 3 gives the view's model the labels 1, 2, 3.
		assertEquals(Arrays.asList("1", "2", "3"), view.getRuleModel().getTimeLabels());
	}

	@Test
	public void inputAndExplanationPanelsKeepTheirPlacesInASavedLayout() throws Exception {
		ExplanationPanel pnlExpl = new ExplanationPanel();
		InputPanel pnlInput = new InputPanel();
		JFrame frame = new JFrame();
		try {
			DockingDesktop desktop = new DockingDesktop();
			frame.getContentPane().add(desktop);
			desktop.addDockable(pnlExpl);
			// The explanation panel is docked first and the input panel is split below it.
			desktop.split(pnlExpl, pnlInput, DockingConstants.SPLIT_BOTTOM);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The layout is saved as XML into memory.
			desktop.writeXML(bytes);

			// the layout read back onto a new desktop of the two panels
			frame.getContentPane().remove(desktop);
			DockingDesktop desktop2 = new DockingDesktop();
			frame.getContentPane().add(desktop2);
			// Both panels are registered on the new desktop before reading, so the saved layout
			// has dockables to place.
			desktop2.registerDockable(pnlExpl);
			desktop2.registerDockable(pnlInput);
			desktop2.readXML(new ByteArrayInputStream(bytes.toByteArray()));
			assertEquals(DockableState.Location.DOCKED, desktop2.getDockableState(pnlExpl).getLocation());
			assertEquals(DockableState.Location.DOCKED, desktop2.getDockableState(pnlInput).getLocation());
		} finally {
			// The frame is disposed in finally so a failed assertion leaves no window behind.
			frame.dispose();
		}
	}

	/** @return the number in the first group of the pattern's first match in the text. */
	private static double number(String strText, String strPattern) {
		Matcher m = Pattern.compile(strPattern).matcher(strText);
		// Asserting before group makes a missing match fail with the pattern as the message.
		assertTrue(strPattern, m.find());
		return Double.parseDouble(m.group(1));
	}

	/** @return the visible frame of the class, after the events queued so far are done. */
	static Frame visibleFrame(Class<?> cls) throws Exception {
		// The empty task waits until the event queue is processed, so frames that a task opened
		// later on the event thread are visible.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames())
			if (cls.isInstance(f) && f.isVisible())
				return f;
		// The test fails when no frame of that class is visible.
		throw new AssertionError("no visible " + cls.getSimpleName());
	}

	/** @return the first component of the type in the container's tree. */
	static <T> T find(Container c, Class<T> cls) {
		// Searches depth first in component order; returns null when no component in the tree has
		// the type.
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child))
				return cls.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, cls);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static BufferedImage paint(Component c) throws Exception {
		// The image takes the component's current size; a zero width or height makes the
		// BufferedImage constructor throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread.
		SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
		return img;
	}

	private static int[] pixels(BufferedImage img) {
		// Reads every pixel row by row, with the width as the scanline stride, so that
		// Arrays.equals can compare two images.
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}
}
