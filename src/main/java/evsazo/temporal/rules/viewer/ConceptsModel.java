/*
 * Keeps a list of fuzzy concepts and exposes it to Swing through getListModel, whose size and
 * elements are read from that same list on every call.
 */
package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.fuzzy.FuzzyAntecedence;

import java.util.List;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class ConceptsModel
{

	// fuzzy concepts shown in the list
	
	private List <FuzzyAntecedence> m_lstConcepts = new Vector <FuzzyAntecedence>();
	
	
	public ListModel getListModel ()
	{
		return new ListModel () {
			public void addListDataListener (ListDataListener listener)
			{
			}

			public Object getElementAt (int index)
			{
				// An index outside 0..size-1 throws from List.get.
				return m_lstConcepts.get (index);
			}

			public int getSize ()
			{
				return m_lstConcepts.size();
			}

			public void removeListDataListener (ListDataListener listener)
			{
			}};
	}
	
}
