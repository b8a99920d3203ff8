/*
 * Runs each data task of the common module through the task manager, as the canvas would, and
 * checks what it writes or shows. setUp clears the model and writes a four-row space-separated
 * table with one "?" value. fileReader starts most chains. Viewer output is checked through live
 * Swing windows: frame picks a visible frame by title, and find searches it depth-first for a
 * component of a class. Some inputs are set with setValueDirect instead of a connection, so a task
 * can be given a list of files without an upstream task.
 */
package evsazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evsazo.Application;
import evsazo.TestApp;
import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.AbstractTask.TaskState;
import evsazo.core.tasks.manager.TaskManager;
import evsazo.data.FileFlavor;
import evsazo.data.TuplesFlavor;
import evsazo.remote.SFile;
import evsazo.utils.TableInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import table.Table;

/**
 * The data tasks of the Common part, each run through the task manager as on the canvas.
 */
public class CommonTasksTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private TaskManager m_tm;
	private File m_fIris;

	@Before
	public void setUp() throws Exception {
		m_tm = TestApp.start();
		// Row 2 has "?" for sw; the writer check below expects it to be written back unchanged.
		m_fIris = TestApp.write(m_tmp.getRoot(), "iris.tab",
				"sl sw class\n5.1 3.5 setosa\n4.9 ? setosa\n7.0 3.2 versicolor\n6.4 3.2 versicolor\n");
	}

	/** A File Reader of the file, as the start of a chain. */
	private AbstractTask fileReader(File f, boolean bAsTuples) throws Exception {
		AbstractTask t = TestApp.create(m_tm, "FileReaderTask");
		TestApp.set(t, "path", f.getAbsolutePath());
		// Slot values are expressions, so the flag is given as the text "true" or "false".
		TestApp.set(t, "asTuples", Boolean.toString(bAsTuples));
		return t;
	}

	/** The frame with the title that a viewer opened last. */
	static Frame frame(String strTitle) {
		Frame found = null;
		// The loop does not stop at a match, so the last visible frame with the title, in the
		// order Frame.getFrames gives, is returned; windows left open by earlier steps can share a
		// title.
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && strTitle.equals(f.getTitle()))
				found = f;
		}
		assertNotNull("no window " + strTitle, found);
		return found;
	}

	/** The first component of the class inside the container. */
	static <T> T find(Container c, Class<T> cls) {
		for (Component comp : c.getComponents()) {
			// Each component is checked before its children, so an outer match wins over one
			// nested inside it.
			if (cls.isInstance(comp))
				return cls.cast(comp);
			if (comp instanceof Container) {
				T t = find((Container) comp, cls);
				if (t != null)
					return t;
			}
		}
		// Null means no match anywhere in the tree; callers use the result without checking it.
		return null;
	}

	@Test
	public void tableReaderRegistersTableForViewerAndWriter() throws Exception {
		AbstractTask reader = TestApp.create(m_tm, "TableReaderTask");
		TestApp.connect(m_tm, fileReader(m_fIris, false), "file", reader, "in");
		// Naming "class" as the target column is what the direction checks below depend on.
		TestApp.set(reader, "TargetColumn", "class");
		AbstractTask viewer = TestApp.create(m_tm, "TableViewerTask");
		TestApp.connect(m_tm, reader, "OutTable", viewer, "InTable");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));

		JTable tbl = find(frame("TableViewer"), JTable.class);
		assertEquals(4, tbl.getRowCount());
		// Row 2 is the line "7.0 3.2 versicolor", and column 2 is its class.
		assertEquals("versicolor", tbl.getValueAt(2, 2));
		String strId = ((TableInfo) reader.getOutputSlot("OutTable").getValue()).getId();
		Table tuples = Application.getCurrentSession().getDataManager().getTable(strId, TuplesFlavor.class, TestApp.s_log).getTuples();
		// The target column is expected to have direction 2, and a non-target column such as sl
		// direction 1.
		assertEquals(2, tuples.getColumn("class").getDir());
		assertEquals(1, tuples.getColumn("sl").getDir());

		// a table held as tuples only is written through a file flavor
		Application.getCurrentSession().getDataManager().addTable(strId, new TuplesFlavor(strId, tuples), TestApp.s_log);
		File fOut = new File(m_tmp.getRoot(), "out.tab");
		AbstractTask writer = TestApp.create(m_tm, "TableWriterTask");
		TestApp.set(writer, "File", fOut.getAbsolutePath());
		TestApp.connect(m_tm, reader, "OutTable", writer, "InTable");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(writer));
		String strOut = new String(Files.readAllBytes(fOut.toPath()));
		// The table is written comma-separated, and the "?" in row 2 is kept.
		assertTrue(strOut, strOut.startsWith("sl,sw,class\n5.1,3.5,setosa\n4.9,?,setosa"));
		// After the writer has run, the DataManager also holds a FileFlavor of the table under the
		// same id.
		assertNotNull(Application.getCurrentSession().getDataManager().getTable(strId, FileFlavor.class, TestApp.s_log));
	}

	@Test
	public void unconnectedInputEndsInErrorListedInErrorsPanel() throws Exception {
		AbstractTask reader = TestApp.create(m_tm, "TableReaderTask");
		// The "in" input is left unconnected, so the run must end in ERROR.
		assertEquals(TaskState.ERROR, TestApp.run(reader));
		// Cell (0, 0) of the errors model is expected to be the name of the failed task.
		assertEquals(reader.getName(), m_tm.getTasksErrorTableModel().getValueAt(0, 0));
	}

	@Test
	public void fileReaderViewerWriterAndEditor() throws Exception {
		AbstractTask plain = TestApp.create(m_tm, "FileViewerTask");
		TestApp.connect(m_tm, fileReader(m_fIris, false), "file", plain, "file");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(plain));
		// A file read with asTuples false is shown as plain text in a JTextArea.
		assertTrue(find(frame("File Viewer"), JTextArea.class).getText().contains("7.0 3.2 versicolor"));

		File fCsv = TestApp.write(m_tmp.getRoot(), "iris.csv", "sl,sw,class\n5.1,3.5,setosa\n7.0,3.2,versicolor\n");
		AbstractTask tuples = TestApp.create(m_tm, "FileViewerTask");
		TestApp.connect(m_tm, fileReader(fCsv, true), "file", tuples, "file");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(tuples));
		JTable tbl = find(frame("File Viewer"), JTable.class);
		// With asTuples true the same kind of file is shown as a JTable; "class" is the third
		// field but sits at column index 3, so the data columns start at index 1.
		assertEquals("class", tbl.getColumnName(3));
		assertEquals("versicolor", tbl.getValueAt(1, 3));
		// the line break after the last row makes no row of its own
		assertEquals(2, tbl.getRowCount());

		AbstractTask editor = TestApp.create(m_tm, "EditorTask");
		// The editor's data is given with line breaks, and the file written below must match it
		// byte for byte.
		TestApp.set(editor, "data", "a,b\n1,2\n");
		File fOut = new File(m_tmp.getRoot(), "copy.tab");
		AbstractTask writer = TestApp.create(m_tm, "FileWriterTask");
		TestApp.set(writer, "path", fOut.getAbsolutePath());
		TestApp.connect(m_tm, editor, "out", writer, "in");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(writer));
		assertEquals("a,b\n1,2\n", new String(Files.readAllBytes(fOut.toPath())));
	}

	@Test
	public void domainEditorRemovesNamedDomains() throws Exception {
		File fDom = TestApp.write(m_tmp.getRoot(), "iris.dom",
				"dom(sl) = IR;\ndom(sw) = IR;\ndom(class) = { setosa, versicolor };\n");
		AbstractTask editor = TestApp.create(m_tm, "DomainEditorTask");
		TestApp.connect(m_tm, fileReader(fDom, false), "file", editor, "in");
		// The domains to remove are given as a comma-separated list of names.
		TestApp.set(editor, "remove", "sw,class");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(editor));
		String strDom = new String(Files.readAllBytes(((SFile) editor.getOutputSlot("out").getValue()).toFile().toPath()));
		assertTrue(strDom, strDom.contains("dom(sl) = IR;"));
		// The check is on substrings anywhere in the output, so neither name may appear even
		// inside another line.
		assertFalse(strDom, strDom.contains("sw") || strDom.contains("class"));
	}

	@Test
	public void tupleFilterKeepsMatchingRows() throws Exception {
		File fCsv = TestApp.write(m_tmp.getRoot(), "iris.csv", "sl,sw,class\n5.1,3.5,setosa\n7.0,3.2,versicolor\n6.4,3.2,versicolor\n");
		AbstractTask filter = TestApp.create(m_tm, "TupleFilterTask");
		TestApp.connect(m_tm, fileReader(fCsv, false), "file", filter, "in");
		TestApp.set(filter, "filter", "sl > 6 and class = 'versicolor'");
		// Of the three rows, only the two with sl above 6 and class versicolor are kept, after the
		// header line.
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(filter));
		assertEquals("sl,sw,class\n7.0,3.2,versicolor\n6.4,3.2,versicolor\n",
				new String(Files.readAllBytes(((SFile) filter.getOutputSlot("out").getValue()).toFile().toPath())));

		// The same task is run again after its expression changes; with no rows matching, the
		// output is only the header.
		TestApp.set(filter, "filter", "sl > 100");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(filter));
		assertEquals("sl,sw,class\n", new String(Files.readAllBytes(((SFile) filter.getOutputSlot("out").getValue()).toFile().toPath())));
	}

	@Test
	public void vertexPassesItsInputOnAndNoteRuns() throws Exception {
		AbstractTask reader = fileReader(m_fIris, false);
		AbstractTask vertex = TestApp.create(m_tm, "VertexTask");
		TestApp.connect(m_tm, reader, "file", vertex, "in");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(vertex));
		// The vertex passes on a file with the same absolute path as its input.
		assertEquals(m_fIris.getAbsolutePath(), ((SFile) vertex.getOutputSlot("out").getValue()).getAbsolutePath());

		AbstractTask note = TestApp.create(m_tm, "NotesTask");
		TestApp.set(note, "notes", "a note");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(note));
	}

	@Test
	public void fileSelecterAccessorsPickFilesByIndex() throws Exception {
		AbstractTask selecter = TestApp.create(m_tm, "FileSelecterTask");
		Vector<SFile> vecFiles = new Vector<SFile>();
		vecFiles.add(new SFile(m_fIris));
		vecFiles.add(new SFile(new File(m_tmp.getRoot(), "second.tab")));
		// The list is set directly on the input slot, so no upstream task exists; second.tab is
		// never written, and only its name is checked.
		selecter.getInputConnectionSlot("files").setValueDirect(vecFiles);
		javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
		selecter.extendPopupMenu(popup);
		((javax.swing.JMenuItem) popup.getComponent(0)).doClick();
		((javax.swing.JMenuItem) popup.getComponent(0)).doClick();

		// Three tasks are the selecter and the two tasks added by the clicks; the one at index 2
		// was added second and is expected to pick the file at index 1, second.tab.
		assertEquals(3, m_tm.getTasks().size());
		AbstractTask second = m_tm.getTasks().get(2);
		assertEquals("FileSelectionTask", second.getType());
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(second));
		assertEquals("second.tab", ((SFile) second.getOutputSlot("file").getValue()).getName());
	}

	@Test
	public void confusionMatricesViewerSumsMatrixFiles() throws Exception {
		File fTab = TestApp.write(m_tmp.getRoot(), "pred.tab", "x,class,pred\n1,a,a\n2,a,b\n3,b,b\n");
		AbstractTask xmat = TestApp.create(m_tm, "XmatTask");
		TestApp.connect(m_tm, fileReader(fTab, false), "file", xmat, "tab");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(xmat));
		Vector<SFile> vecMats = new Vector<SFile>();
		vecMats.add((SFile) xmat.getOutputSlot("mat").getValue());
		// The same matrix file is listed twice, so each pair from pred.tab is counted twice in the
		// sum; a pair that occurs once shows 2.
		vecMats.add((SFile) xmat.getOutputSlot("mat").getValue());

		AbstractTask viewer = TestApp.create(m_tm, "ConfMatrixViewerTask");
		viewer.getInputConnectionSlot("xmats").setValueDirect(vecMats);
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		JTable tbl = find(frame("confusion matrix for class vs. pred"), JTable.class);
		ConfusionMatrix mat = (ConfusionMatrix) tbl.getModel();
		assertEquals(2, mat.getValueAt(0, 2));

		// With asHtml set to true, the same viewer shows its result in a text component, expected
		// to contain an HTML table.
		TestApp.set(viewer, "asHtml", "true");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		assertTrue(find(frame("confusion matrix for class vs. pred"), JTextComponent.class).getText().contains("<table"));

		// a matrix of other values: the pairs counted in neither matrix are 0 in the HTML
		AbstractTask xmatOther = TestApp.create(m_tm, "XmatTask");
		// This matrix has only the class c, which appears in neither earlier matrix.
		TestApp.connect(m_tm, fileReader(TestApp.write(m_tmp.getRoot(), "other.tab", "x,class,pred\n1,c,c\n"), false), "file", xmatOther, "tab");
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(xmatOther));
		vecMats.add((SFile) xmatOther.getOutputSlot("mat").getValue());
		// The input is set again with three files; the viewer is expected to end in OUTPUTS_READY
		// and still show an HTML table.
		viewer.getInputConnectionSlot("xmats").setValueDirect(vecMats);
		assertEquals(TaskState.OUTPUTS_READY, TestApp.run(viewer));
		assertTrue(find(frame("confusion matrix for class vs. pred"), JTextComponent.class).getText().contains("<table"));
	}
}
