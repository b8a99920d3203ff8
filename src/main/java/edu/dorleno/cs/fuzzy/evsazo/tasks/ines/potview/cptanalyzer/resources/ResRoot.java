/*
 * Declares an empty public class with no members beyond the implicit default constructor.
 */
package edu.dorleno.cs.fuzzy.evsazo.tasks.ines.potview.cptanalyzer.resources;

public class ResRoot 
{
}
