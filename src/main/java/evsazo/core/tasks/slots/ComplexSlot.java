/*
 * Input slot whose editor is built by reflection from a GUI class. The GUI class needs a public
 * constructor taking an InputSlot; any failure is printed, not thrown.
 */
package evsazo.core.tasks.slots;

import evsazo.core.tasks.AbstractTask;
import evsazo.core.tasks.slots.gui.ISlotGui;

import java.lang.reflect.Constructor;

public abstract class ComplexSlot	extends InputSlot {

	private Object m_objComplex = null;
	private Class m_cComplexType = null;

	public ComplexSlot(AbstractTask task, String name, String caption, Class ctype, Class guiClass) {
		super(task, name, caption);
		m_cComplexType = ctype;

		// configure the Gui Component
		try {
			Constructor cons = guiClass.getConstructor (InputSlot.class);
			m_gui =(ISlotGui) cons.newInstance (this);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
