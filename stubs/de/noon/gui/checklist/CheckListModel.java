// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.checklist;

import javax.swing.DefaultListModel;

/**
 * The items of a CheckList.
 */
public class CheckListModel<T> extends DefaultListModel<CheckListItem<T>>
{
	/**
	 * @return the first item whose data is the given object (same instance), or null.
	 */
	public CheckListItem<T> getFirstItemByData( Object data )
	{
		for( int i = 0; i < size(); i++ )
		{
			if( get( i ).getData() == data )
				return get( i );
		}
		return null;
	}
}
