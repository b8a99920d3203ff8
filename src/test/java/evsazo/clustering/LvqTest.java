/*
 * Trains an LVQ network on six separable rows and applies it to the same rows. The File Reader
 * feeds both the Dom and the table inputs. The Dom feeds the trainer, whose "lvq" output goes to
 * the executor. Only the executor is run, and each output row's predicted class must equal its
 * true class.
 */
package evsazo.clustering;

import static org.junit.Assert.assertEquals;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.remote.SFile;

import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LVQ: File Reader -> Dom -> Trainer (lvqt) -> Execution (lvqx) on a separable table.
 */
public class LvqTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void executionOfTheTrainedNetworkGivesTheTrainingClasses() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask reader = TestApp.create(tm, "FileReaderTask");
		// The file has three rows near (1,1) in class a and three near (9,9) in class b,
		// space-separated.
		TestApp.set(reader, "path", TestApp.write(m_tmp.getRoot(), "t.tab",
				"x y class\n1 1 a\n9 9 b\n1.5 0.5 a\n8.5 9.5 b\n0.5 1.2 a\n9.2 8.8 b\n").getAbsolutePath());
		AbstractTask dom = TestApp.create(tm, "DomTask");
		TestApp.connect(tm, reader, "file", dom, "tab");
		AbstractTask lvqt = TestApp.create(tm, "LvqtTask");
		TestApp.connect(tm, dom, "dom", lvqt, "dom");
		TestApp.connect(tm, reader, "file", lvqt, "tab");
		AbstractTask lvqx = TestApp.create(tm, "LvqxTask");
		// The executor also reads the table from the same reader, so it predicts the rows it was
		// trained on.
		TestApp.connect(tm, lvqt, "lvq", lvqx, "lvq");
		TestApp.connect(tm, reader, "file", lvqx, "tab");

		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(lvqx));
		List<String> lstLines = Files.readAllLines(((SFile) lvqx.getOutputSlot("out").getValue()).toFile().toPath());
		assertEquals("x,y,class,lvq", lstLines.get(0));
		// Seven lines are the header plus the six rows.
		assertEquals(7, lstLines.size());
		for (String strLine : lstLines.subList(1, 7))
			assertEquals(strLine, strLine.split(",")[2], strLine.split(",")[3]);
	}
}
