package evsazo.neuralnets.som;

import evsazo.neuralnets.som.legacy.SOMNet;

/**
 * A SomNet stores all relevant information (e.g. weights, labels...) of a trained SOM.
 *
 */

public class SomNetInfo {
	/**
	 * Stores the given reference as is; null is accepted and handed back by getSomNet.
	 */
	private SOMNet m_somnet = null;
		
	/**
	 * Ctr.
	 * 
	 * @param somnet the trained SOM
	 */
	public SomNetInfo(SOMNet somnet){
		
		m_somnet = somnet;
		
		
	}
	
	/**
	 * Gets the trained SOM.
	 * 
	 * @return the trained SOM
	 */
	public SOMNet getSomNet(){return m_somnet;}
}
