// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.checklist;

import javax.swing.plaf.basic.BasicListUI;

/**
 * The list UI of a CheckList; it knows the size of the check box at the left of each cell, where
 * a click toggles the item.
 */
public class CheckListUI extends BasicListUI
{
	private int	m_nBoxWidth;

	/**
	 * @param nBoxWidth		width of the check box area at the left of a cell.
	 * @param nBoxHeight	its height (clicks are taken over the whole cell height).
	 */
	public CheckListUI( int nBoxWidth, int nBoxHeight )
	{
		m_nBoxWidth = nBoxWidth;
	}

	/**
	 * @return the width of the check box area.
	 */
	public int getBoxWidth()
	{
		return m_nBoxWidth;
	}
}
