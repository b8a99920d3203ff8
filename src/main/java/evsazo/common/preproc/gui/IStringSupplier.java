package evsazo.common.preproc.gui;

/**
 * Supplies a string on demand; Note passes one that returns the current out-attribute text.
 */
public interface IStringSupplier 
{
	/**
	 * @return - some String for getters
	 */
	public String getString();
}
