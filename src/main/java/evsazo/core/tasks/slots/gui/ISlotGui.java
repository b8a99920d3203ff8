package evsazo.core.tasks.slots.gui;

/**
 * The gui of an input slot. Every implementation is a JComponent, since InputSlot.getGui()
 * casts to it, and has a constructor that takes the InputSlot.
 */
public interface ISlotGui
{
	/**
	 * Returns the expression the user entered.
	 */
	public String getExpression();

	/**
	 * Shows the given expression.
	 */
	public void setExpression( String expression );

	/**
	 * Sets the hint for the user, e.g. as tooltip.
	 */
	public void setHint( String hint );
}
