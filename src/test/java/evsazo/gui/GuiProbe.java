package evsazo.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds components in the program's windows, runs code on the event thread, sends
 * mouse events and closes the modal dialogs that code opens.
 */
public final class GuiProbe {

	private GuiProbe() {
	}

	/** Runs the code on the event thread and waits for it. */
	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** @return the first component of the class in the container's tree, or null */
	public static <T> T find(Container c, Class<T> cls) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child))
				return cls.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, cls);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** @return the first button of the container with that text, or null */
	public static AbstractButton button(Container c, String strText) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && strText.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, strText);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Sends a mouse event (left button unless bRight) with the click count at x, y. */
	public static void mouse(Component c, int nId, int x, int y, int nClicks, boolean bRight) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, nId, System.currentTimeMillis(),
				bRight ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK, x, y, nClicks, false,
				bRight ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** Waits up to the time for the condition. */
	public static boolean waitFor(BooleanSupplier cond, long nMillis) throws InterruptedException {
		long nEnd = System.currentTimeMillis() + nMillis;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > nEnd)
				return false;
			Thread.sleep(50);
		}
		return true;
	}

	/**
	 * Runs the code on the event thread; a modal dialog it shows is read and closed.
	 * 
	 * @return the texts of the dialog's labels, text components and message, one a line ("" if
	 *         none showed)
	 */
	public static String closingDialog(Runnable r) throws Exception {
		StringBuilder sb = new StringBuilder();
		Thread thCloser = new Thread(() -> {
			try {
				while (!Thread.interrupted()) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
							onEdt(() -> {
								collect((JDialog) w, sb);
								w.dispose();
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				// interrupted: no dialog showed
			}
		});
		thCloser.start();
		onEdt(r);
		thCloser.join(5000);
		thCloser.interrupt();
		return sb.toString();
	}

	private static void collect(Container c, StringBuilder sb) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				sb.append(((JLabel) child).getText()).append('\n');
			else if (child instanceof JTextComponent)
				sb.append(((JTextComponent) child).getText()).append('\n');
			else if (child instanceof JOptionPane)
				sb.append(((JOptionPane) child).getMessage()).append('\n');
			if (child instanceof Container)
				collect((Container) child, sb);
		}
	}
}
