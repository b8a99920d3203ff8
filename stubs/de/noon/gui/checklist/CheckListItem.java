// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.gui.checklist;

/**
 * An entry of a CheckList: a label, the object it stands for and its check state.
 */
public class CheckListItem<T>
{
	private String	m_strLabel;
	private T		m_data;
	private boolean	m_bChecked;

	public CheckListItem( String strLabel, T data, boolean bChecked )
	{
		m_strLabel = strLabel;
		m_data = data;
		m_bChecked = bChecked;
	}

	public boolean isChecked()
	{
		return m_bChecked;
	}

	public void setChecked( boolean bChecked )
	{
		m_bChecked = bChecked;
	}

	public T getData()
	{
		return m_data;
	}

	public String toString()
	{
		return m_strLabel;
	}
}
