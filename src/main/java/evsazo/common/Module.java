/*
 * Defines the module's tasks in the constructor, each with a label, a group name and its task
 * class. initModule copies the native executables to the temp area and makes the two sqlite
 * libraries available. The copied names xmat, opc, gendb, tsplit, t1inn, tnorm and tmerge are the
 * command names that the native tasks in this package pass to setCommand, for example "gendb" in
 * GendbTask and "opc" in OpcTask.
 */
package evsazo.common;

import evsazo.common.datamod.TupleFilterTask;
import evsazo.common.preproc.PreprocessingTask;
import evsazo.common.preproc.RecipeTask;
import evsazo.common.res.bin.ResRoot;
import evsazo.core.AbstractModule;
import evsazo.core.tasks.OSDependentStuff;

import org.apache.log4j.Logger;

/**
 * this module implements the common part
 * 
 */
public class Module extends AbstractModule {

	/**
	 * The shared logger name used by the tasks and painters here through Module.LOG_TASKS_COMMON.
	 */
	public static final String LOG_TASKS_COMMON = "im.tasks.common";

	private static final Logger s_log = Logger.getLogger(LOG_TASKS_COMMON);
	
	/**
	 * creates this module
	 */	
	public Module() {

		// The group names given here, such as "Data IO", "Misc" or "Preprocessing", are shared by
		// several entries.
		defineTask("Table Reader", "Data IO", TableReaderTask.class);
		defineTask("File Reader", "Data IO", FileReaderTask.class);
		defineTask("File Writer", "Data IO", FileWriterTask.class);
		defineTask("File Viewer", "Data IO", FileViewerTask.class);
		defineTask("File Editor", "Data IO", EditorTask.class);
		defineTask("Dom", "Data IO", DomTask.class);
		defineTask("Domain Editor", "Data IO", DomainEditorTask.class);
		defineTask("Xmat", "Data IO", XmatTask.class);
		defineTask("Opc", "Data IO", OpcTask.class);	
		defineTask("GenDB", "Data IO", GendbTask.class);
		defineTask("TSplit", "Data IO", TSplitTask.class);
		defineTask("T1inN", "Data IO", T1inNTask.class);
		defineTask("TNorm", "Data IO", TNormTask.class);
		defineTask("TMerge", "Data IO", TMergeTask.class);
		defineTask("File Selection", "Data IO", FileSelectionTask.class);
		defineTask("File Selecter", "Data IO", FileSelecterTask.class);
		
		defineTask("Note", "Misc", NotesTask.class);
		defineTask("Vertex", "Misc", VertexTask.class);
		
		defineTask("Table Writer", "Data IO", TableWriterTask.class);
		defineTask("Table Viewer", "Visualizations", TableViewerTask.class);
		defineTask("Tuple Filter", "Preprocessing", TupleFilterTask.class);
		defineTask("Preprocessing", "Preprocessing", PreprocessingTask.class);
		defineTask("Recipe", "Preprocessing", RecipeTask.class);
		defineTask("Confusion Matrices Viewer", "Visualizations",
				   ConfMatrixViewerTask.class);
		defineTask("Cross Validation", "Validation", ValidationTask.class);
	}

	/**
	 * initializes this module: copies all needed executables to temp
	 * 
	 * @see evsazo.core.AbstractModule#initModule()
	 */		
	public void initModule() {
		
		try {
			// Each name must match the command a native task sets, or that task has no executable
			// to run.
			OSDependentStuff.copyFileToTemp(ResRoot.class, "xmat");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "opc");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "gendb");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "tsplit");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "t1inn");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "tnorm");
			OSDependentStuff.copyFileToTemp(ResRoot.class, "tmerge");
			
			OSDependentStuff.makeNativeAvailable("sqlite3.dll");
			OSDependentStuff.makeNativeAvailable("sqlitejdbc.dll");
		} catch (Exception e) {
			// All steps share one try block, so the first failure skips every later copy. The
			// error is only logged, and the module goes on loading.
			s_log.error("could not prepare all binaries: " + e.getMessage());
		}
	}
}
