package evsazo.neuralnets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.neuralnets.som.SomNetInfo;
import evsazo.neuralnets.som.legacy.Index;
import evsazo.neuralnets.som.legacy.Labeling;
import evsazo.neuralnets.som.legacy.SOMNet;
import evsazo.neuralnets.som.legacy.SOMView;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Vector;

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
		shown.dispose();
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
