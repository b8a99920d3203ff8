package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.data;

import de.noon.table.common.AttributeValue;
import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IAttributeValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A single data point of the CPT analyzer for a specific attribute and parent configuration
 */
public class XyzDataPoint implements Serializable
{
	public double x, y, z;// < 3 Dimensions
	/**
	 * These are P(A,C), P(A) and P(C), as toString labels them. InstancesInfoHtml divides dP_AC by
	 * dP_C.
	 */
	public double dP_AC, dP_A, dP_C;// < Probabilities
	public double dRelevance;// < Relevance of the point depending on the class value
	public AttributeValue t;// < corresponding attribute value

	/**
	 * vecCondSchema and vecCondInst are read pairwise by index and must have matching order and
	 * length.
	 */
	public List<IAttribute> vecCondSchema;// < Parents of the represented cond. probability.
	public List<IAttributeValue> vecCondInst;// < Values of the parents of the represented cond. probability.
	
	/**
	 * This is a map (IAttribute,IAttributeValue) which contains all attributes with
	 * corresponding values of the CPT. The parents (vecCondSchema, vecCondInst)
	 * must be included.
	 */
	public Map<IAttribute,IAttributeValue> mapTuple;

	@Override
	public String toString()
	{
		String strToString = "";

		// Only the probabilities are printed; coordinates and attributes are left out.
		strToString += "P(A,C)=" + dP_AC + ", P(A)=" + dP_A + ", P(C)=" + dP_C;

		return strToString;
	}
}
