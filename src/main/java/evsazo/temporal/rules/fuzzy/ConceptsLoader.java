/*
 * Takes a File or a path string; loadModel returns null.
 */
package evsazo.temporal.rules.fuzzy;

import evsazo.temporal.rules.viewer.ConceptsModel;

import java.io.File;

public class ConceptsLoader
{
	public ConceptsLoader(File fle)
	{
		
	}

	public ConceptsLoader(String strFile)
	{
		
	}

	public ConceptsModel loadModel()
	{
		return null;
	}

}
