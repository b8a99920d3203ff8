/*
 * Swing action that requests a garbage collection, then logs the free and total heap in kilobytes
 * under the im.gui logger.
 */
package evsazo.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Runs the garbage collector and logs the free memory.
 */
public class GcAction extends AbstractAction {

	private static final Logger s_log = Logger.getLogger("im.gui");

	public GcAction()
	{
		super("Collect Garbage");
	}

	public void actionPerformed(ActionEvent e) {
		System.gc();
		Runtime rt = Runtime.getRuntime();
		// Integer division truncates, so 1536 bytes is logged as 1 KB.
		s_log.info("free memory: " + rt.freeMemory() / 1024 + " KB of " + rt.totalMemory() / 1024 + " KB");
	}
}
