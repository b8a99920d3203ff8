/*
 * Assigns each unit a class label, either by the largest hit count (absolut) or by summed inverse
 * distances from labelled data rows (pointSum). Both return som_unit+1 strings: one per unit, with
 * no_label for a unit that got nothing. The final slot reads unit_with_no_label if any unit got
 * nothing and is empty otherwise.
 */
package evsazo.neuralnets.som.legacy;

import java.util.Enumeration;
import java.util.Vector;

public class Labeling {

	public static String[] absolut(int som_unit, int[][] sombase, Vector dataToLabel)
	{	
	  int max = 0;
	  int classOfUnit = 0;	
	  int j = 0;
	  String[] label = new String[som_unit+1];
	  boolean no_units_with_no_label = true;
  
	  for (int i=0; i<som_unit; i++) {
	    max = 0;	
	    // The strict comparison keeps the lowest column on ties, so counts {0, 3, 3} choose column
	    // 1. classOfUnit is read only when max has risen above 0, and that happens only after it
	    // was set for this unit.
	    for (j = 0; j<sombase[i].length; j++)
	      if ( max < sombase[i][j] ) {
		max = sombase[i][j] ;
		classOfUnit = j;
	      }
	    // write labels 1. normal 2. unit_without_label
	    if ( max != 0 )
	      label[i] = (String) dataToLabel.get(classOfUnit);	
	    else {
	      if (no_units_with_no_label) {
	        label[som_unit] = "unit_with_no_label";
	        no_units_with_no_label = false;
		}
	      label[i] = "no_label";
	    } 
	  }
	 
	  if (no_units_with_no_label ) label[som_unit] = "";
	 
	 return label;
	} 
	
	public static String[] pointSum(double[][] data, double[][] units, int som_unit, String[] dataLabels, Vector dataToLabel)
	{
	 
	  // the label of the units
	 String[] label = new String[som_unit+1];
	  
	 double[][] unitScores = new double[som_unit][dataToLabel.size()];
	  
	 int labeltext = 0;
	 boolean no_units_with_no_label = true;
	 
	 // Each dataLabels entry must appear in dataToLabel; otherwise labeltext ends at
	 // dataToLabel.size(), one past the last column of unitScores.
	 for (int i=0; i<data.length; i++) {
	   labeltext = 0;
	   // look up the first index of the class
	   for (Enumeration e = dataToLabel.elements() ; e.hasMoreElements() ;)
	     if ( ((String) e.nextElement()).equals(dataLabels[i]))
	       break; 
	     else
	       labeltext++;
	       
	   // Every unit gets 1d/DistFunc.sqEucDist(row, unit) added under the row's class. A distance
	   // of 0 adds positive infinity, which then wins that class.
	   for (int j=0; j<som_unit; j++)
	     unitScores[j][labeltext] += 1d/DistFunc.sqEucDist(data[i], units[j]);
	 } 
  
	 // The chosen class is the one with the highest total score, and each unit's scores and label
	 // are also printed to standard output.
	 for (int i=0; i<unitScores.length; i++) {
	   int maxclass = 0;
	   double max = 0.0d;
	   for (int j=0; j<unitScores[0].length; j++) {
	    if (max < unitScores[i][j]) {
	     max = unitScores[i][j];
	     maxclass = j;
	    }
	    System.out.print(unitScores[i][j]+"  ");
	   }
	   System.out.println();
  
	 
	   // write labels
	   if (max == 0.0d) {
	    label[som_unit] = "unit_with_no_label";
	    label[i] = "no_label";
	    no_units_with_no_label = false;
	   }
	   else
	     label[i]= dataToLabel.get(maxclass).toString();
	   System.out.println(label[i]);
	 } 
	 
	 if (no_units_with_no_label ) label[som_unit] = "";   
       
	 return label;
	}
}
