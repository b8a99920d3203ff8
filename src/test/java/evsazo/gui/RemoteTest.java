package evsazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.gui.actions.StartServerAction;
import evsazo.gui.actions.StopServerAction;
import evsazo.remote.SFile;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: remote execution - a native task whose host is not local runs on the server started by the
 * toolbar toggle (here in the same VM), and its outputs come back; after Stop the run fails.
 */
public class RemoteTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void nativeTaskRunsOnTheServer() throws Exception {
		TaskManager tm = TestApp.start();
		AbstractTask fr = TestApp.create(tm, "FileReaderTask");
		TestApp.set(fr, "path", TestApp.write(m_tmp.getRoot(), "w.tab", "a b\nx 1\ny 2\n").getAbsolutePath());
		AbstractTask dom = TestApp.create(tm, "DomTask");
		TestApp.connect(tm, fr, "file", dom, "tab");
		tm.setHostName(dom.getName(), "127.0.0.1");
		String strRaw = GuiProbe.find(MainFrame.s_instance, ModelDumpPanel.class).getTextComponent("txtModel").getText();
		assertTrue(strRaw, strRaw.contains("host    = 127.0.0.1;"));

		new StartServerAction().actionPerformed(null);
		try {
			assertEquals(TaskState.OUTPUTS_READY, TestApp.run(dom));
			// the server made its own task of the type in the session
			assertEquals(3, tm.getTasks().size());
			String strDom = new String(Files.readAllBytes(((SFile) dom.getOutputSlot("dom").getValue()).toFile().toPath()));
			assertTrue(strDom, strDom.contains("dom(a) = { x, y };"));
		} finally {
			new StopServerAction().actionPerformed(null);
		}
		assertEquals(TaskState.ERROR, TestApp.run(dom));
	}
}
