package evsazo.neuralnets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.GuiProbe;
import evsazo.neuralnets.som.SomNetInfo;
import evsazo.neuralnets.som.legacy.Constants;
import evsazo.neuralnets.som.legacy.CoolFunc;
import evsazo.neuralnets.som.legacy.ErrorMeasure;
import evsazo.neuralnets.som.legacy.Index;
import evsazo.neuralnets.som.legacy.Labeling;
import evsazo.neuralnets.som.legacy.SOMNet;
import evsazo.neuralnets.som.legacy.SOMView;
import evsazo.neuralnets.som.legacy.TrainSOM;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SOM Trainer and Viewer on a table of two well-apart groups.
 */
public class SomTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/** @return the unit whose weights are nearest to the point */
	private static int nearest(SOMNet net, double dX, double dY) {
		int nBest = 0;
		for (int u = 0; u < net.units(); u++) {
			double[] w = net.weights()[u];
			double[] b = net.weights()[nBest];
			if (Math.hypot(w[0] - dX, w[1] - dY) < Math.hypot(b[0] - dX, b[1] - dY))
				nBest = u;
		}
		return nBest;
	}

	@Test
	public void groupsLandInDifferentLabeledRegionsAndViewerOpens() throws Exception {
		TaskManager tm = TestApp.start();
		StringBuilder sb = new StringBuilder("x y g\n");
		for (int k = 0; k < 20; k++) {
			sb.append(k % 5 * 0.1 + " " + k / 5 * 0.1 + " a\n");
			sb.append(10 + k % 5 * 0.1 + " " + (10 + k / 5 * 0.1) + " b\n");
		}
		AbstractTask file = TestApp.create(tm, "FileReaderTask");
		TestApp.set(file, "path", TestApp.write(m_tmp.getRoot(), "groups.tab", sb.toString()).getAbsolutePath());
		AbstractTask reader = TestApp.create(tm, "TableReaderTask");
		TestApp.connect(tm, file, "file", reader, "in");
		TestApp.set(reader, "TargetColumn", "g");
		AbstractTask train = TestApp.create(tm, "SomTrainerTask");
		TestApp.connect(tm, reader, "OutTable", train, "InTable");
		TestApp.set(train, "InXSize", "6");
		TestApp.set(train, "InYSize", "6");
		TestApp.set(train, "InRadius", "3");
		TestApp.set(train, "InMaxTrainEpochs", "200");
		TestApp.set(train, "InLabeling", "absolut");
		AbstractTask view = TestApp.create(tm, "SomViewerTask");
		TestApp.connect(tm, train, "OutSomNet", view, "InSomNet");
		TestApp.connect(tm, reader, "OutTable", view, "InTable");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(view));
		SOMNet net = ((SomNetInfo) train.getOutputSlot("OutSomNet").getValue()).getSomNet();
		// every tuple's nearest unit carries its group's label, and the groups' units lie in
		// different regions: their centres on the 6 x 6 map are far apart
		double[] arrA = new double[2];
		double[] arrB = new double[2];
		for (int k = 0; k < 20; k++) {
			int nA = nearest(net, k % 5 * 0.1, k / 5 * 0.1);
			int nB = nearest(net, 10 + k % 5 * 0.1, 10 + k / 5 * 0.1);
			assertEquals("a", net.labelUnit()[nA]);
			assertEquals("b", net.labelUnit()[nB]);
			int[] a = Index.getCoordinates(nA + 1, 6, 6);
			int[] b = Index.getCoordinates(nB + 1, 6, 6);
			for (int i = 0; i < 2; i++) {
				arrA[i] += a[i] / 20.0;
				arrB[i] += b[i] / 20.0;
			}
		}
		assertTrue(Math.hypot(arrA[0] - arrB[0], arrA[1] - arrB[1]) > 2.5);
		SOMView shown = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof SOMView && f.isVisible())
				shown = (SOMView) f;
		}
		// the viewer finds the rows that a unit won ("Show assigned data", "Unit properties")
		int nUnit = nearest(net, 0, 0);
		int nWon = 0;
		for (int k = 0; k < 20; k++) {
			if (nearest(net, k % 5 * 0.1, k / 5 * 0.1) == nUnit)
				nWon++;
		}
		assertEquals(nWon, shown.countRows(Index.getCoordinates(nUnit + 1, 6, 6)));
		// the same after the user drags the winner column to the front
		JTable table = GuiProbe.find(shown.getContentPane(), JTable.class);
		GuiProbe.onEdt(() -> table.moveColumn(table.getColumnCount() - 1, 0));
		assertEquals(nWon, shown.countRows(Index.getCoordinates(nUnit + 1, 6, 6)));
		// "Save PNG Image ..." into a folder that does not exist tells the user so
		File fImage = new File(m_tmp.getRoot(), "missing/map.png");
		StringBuilder sbShown = new StringBuilder();
		Thread thUser = new Thread(() -> {
			try {
				long nEnd = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < nEnd && sbShown.length() == 0) {
					for (Window w : Window.getWindows()) {
						if (!(w instanceof JDialog) || !w.isShowing())
							continue;
						JFileChooser chooser = GuiProbe.find((JDialog) w, JFileChooser.class);
						JOptionPane pane = GuiProbe.find((JDialog) w, JOptionPane.class);
						if (chooser != null) {
							GuiProbe.onEdt(() -> {
								chooser.setSelectedFile(fImage);
								chooser.approveSelection();
							});
						} else if (pane != null) {
							GuiProbe.onEdt(() -> {
								sbShown.append(pane.getMessage());
								w.dispose();
							});
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				// the assertion below reports it
			}
		});
		thUser.start();
		SOMView somview = shown;
		GuiProbe.onEdt(() -> somview.saveImage(null));
		thUser.join(12000);
		assertTrue(sbShown.toString(), sbShown.toString().contains("map.png"));
		shown.dispose();
	}

	/** @return the map as writeSOM wrote it and the map loader read it back */
	private SOMNet reread(SOMNet net) throws Exception {
		File f = TestApp.write(m_tmp.getRoot(), "som.map", net.writeSOM());
		try (FileInputStream in = new FileInputStream(f)) {
			return new SOMNet(in);
		}
	}

	/** @return the map of one unit with the two inputs x and n, read by the map loader */
	private SOMNet read(String strDomains, String strLabeling, String strUnitLabel) throws Exception {
		String strDashes = "----------------------------------------------------------------------";
		String strMap = "/*" + strDashes + "\n  domains\n" + strDashes + "*/\n" + strDomains + "\n/*" + strDashes
				+ "\n  self organizing map\n" + strDashes + "*/\ninput units = 2;\nx-size units = 1;\ny-size units = 1;\n"
				+ "scaling function = no scaling;\nlabeling = " + strLabeling + ";\n\nsom = {\n  unit = 0_0 {\n" + strUnitLabel
				+ "    weights = {1.5,\t2.0}};\n}\n";
		try (FileInputStream in = new FileInputStream(TestApp.write(m_tmp.getRoot(), "given.map", strMap))) {
			return new SOMNet(in);
		}
	}

	@Test
	public void writtenMapReadsBackAsWritten() throws Exception {
		TaskManager tm = TestApp.start();
		StringBuilder sb = new StringBuilder("x y g\n");
		for (int k = 0; k < 10; k++)
			sb.append(k * 0.1 + " " + k % 3 * 0.5 + " " + (k < 5 ? "a" : "b") + "\n");
		AbstractTask file = TestApp.create(tm, "FileReaderTask");
		TestApp.set(file, "path", TestApp.write(m_tmp.getRoot(), "rows.tab", sb.toString()).getAbsolutePath());
		AbstractTask reader = TestApp.create(tm, "TableReaderTask");
		TestApp.connect(tm, file, "file", reader, "in");
		TestApp.set(reader, "TargetColumn", "g");
		AbstractTask train = TestApp.create(tm, "SomTrainerTask");
		TestApp.connect(tm, reader, "OutTable", train, "InTable");
		TestApp.set(train, "InXSize", "3");
		TestApp.set(train, "InYSize", "2");
		TestApp.set(train, "InMaxTrainEpochs", "20");
		TestApp.set(train, "InLabeling", "absolut");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(train));
		SOMNet net = ((SomNetInfo) train.getOutputSlot("OutSomNet").getValue()).getSomNet();
		// a trained map keeps its columns, labels and units, also when the map read back is written again
		SOMNet read = reread(net);
		for (SOMNet n : new SOMNet[] { read, reread(read) }) {
			assertEquals(Arrays.asList("x", "y", "g"), n.getColNames());
			assertEquals(Arrays.asList("TYP_DBL", "TYP_DBL", "TYP_SET"), n.getColType());
			assertEquals(Arrays.asList("IN", "IN", "OUT"), n.getDirection());
			assertEquals(net.getLabels(), n.getLabels());
			assertArrayEquals(net.labelUnit(), n.labelUnit());
			for (int u = 0; u < net.units(); u++)
				assertArrayEquals(net.weights()[u], n.weights()[u], 0);
		}
		// an integer input and a boolean output with labels; a set output on a map without labeling
		SOMNet bool = reread(read("dom(x) = IR IN;\ndom(n) = ZZ IN;\ndom(c) = BL { yes, no } OUT;\n", "absolut", "\tlabel = no;\n"));
		assertEquals(Arrays.asList("TYP_DBL", "TYP_INT", "TYP_BOOL"), bool.getColType());
		assertEquals(Arrays.asList("IN", "IN", "OUT"), bool.getDirection());
		assertEquals(Arrays.asList("yes", "no"), bool.getLabels());
		assertArrayEquals(new String[] { "no" }, bool.labelUnit());
		SOMNet set = reread(read("dom(x) = IR IN;\ndom(n) = ZZ IN;\ndom(g) = { a, b } OUT;\n", "no", ""));
		assertEquals(Arrays.asList("TYP_DBL", "TYP_INT", "TYP_SET"), set.getColType());
		assertEquals(Arrays.asList("IN", "IN", "OUT"), set.getDirection());
		assertArrayEquals(new double[] { 1.5, 2.0 }, set.weights()[0], 0);
	}

	@Test
	public void trainingStepsKeepConstantRatesShuffleEveryOrderAndMeasureEveryRow() {
		// the constant cooling types keep the start value
		assertEquals(0.9, CoolFunc.getCooling(Constants.COOL_CONST_LRN, 0.9, 5, 10), 0);
		assertEquals(2.0, CoolFunc.getCooling(Constants.COOL_CONST_RAD, 2.0, 5, 10), 0);
		// shuffling three patterns gives each of the six orders
		TrainSOM trainer = new TrainSOM(new double[3][1], 1, 1, 1, 0.9, 1, "euclidean distance", "euclidean distance",
				"cone neighborhood", "linear", "linear", "no scaling", true, new Vector<String>(), new Vector<String>(),
				new Vector<String>(), "no", null, null);
		Set<String> orders = new HashSet<String>();
		for (int k = 0; k < 600; k++)
			orders.add(Arrays.toString(trainer.permute(3)));
		assertEquals(6, orders.size());
		// rows won by unit 0 count with their distance: (3 + 1) / 2
		double[][] arrUnits = { { 0, 0 }, { 10, 0 } };
		assertEquals(2.0, ErrorMeasure.mqe(new double[][] { { 3, 0 }, { 11, 0 } }, arrUnits, new int[] { 0, 1 }), 1e-9);
	}

	@Test
	public void pointSumLabelsEachUnitWithTheClassNearestInSum() {
		// three a rows at distance 2 outweigh the b row at 1.5, which is nearer than any one of them
		double[][] arrData = { { 2, 0 }, { 0, 2 }, { -1.5, 0 }, { 0, -2 } };
		String[] arrLabels = { "a", "a", "b", "a" };
		String[] arrUnits = Labeling.pointSum(arrData, new double[][] { { 0, 0 } }, 1, arrLabels, new Vector<String>(Arrays.asList("a", "b")));
		assertEquals("a", arrUnits[0]);
	}

	@Test
	public void unconnectedTableEndsInError() throws Exception {
		TaskManager tm = TestApp.start();
		assertEquals(TaskState.ERROR, TestApp.run(TestApp.create(tm, "SomTrainerTask")));
	}
}
