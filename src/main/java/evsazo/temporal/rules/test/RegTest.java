/*
 * Feeds six x,y points with weight 1.0 into the regression and requires evaluate to run without an
 * exception, then prints coefficient 0 as the slope and coefficient 1 as the offset; getSlope
 * applies the same steps to a series of values.
 */
package evsazo.temporal.rules.test;

import evsazo.regression.legacy.mpr.Regression;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Test;

public class RegTest
{

	@Test
	public void testRegression ()
	{
		// x,y pairs
		
		double[][] data = new double[][] { 
			{ 0, 1 }, 
			{ 1, 1 }, 
			{ 2, 2 }, 
			{ 3, 1 }, 
			{ 4, 0 }, 
			{ 5, 0 } 
		};

		Regression lr = null;
		try
		{
			lr = new Regression (2, 1);

			// aggregate x,y pairs
			
			lr.aggregate (data[0], 1.0);
			lr.aggregate (data[1], 1.0);
			lr.aggregate (data[2], 1.0);
			lr.aggregate (data[3], 1.0);
			lr.aggregate (data[4], 1.0);
			lr.aggregate (data[5], 1.0);

			// do it!
			
			lr.evaluate();

		}
		catch (Exception ex)
		{
			Assert.fail (ex.getMessage());			
		}

		System.out.println ("slope = " + lr.getCoeffs()[0]);		
		System.out.println ("offset= " + lr.getCoeffs()[1]);		
	}
	
	/**
	 * Each value's index serves as its x and every point has weight 1.0; any exception is printed
	 * and turned into NaN.
	 */
	public static double getSlope (Vector <Float> vData)
	{
		try
		{
			Regression lr = new Regression (2, 1);

			// aggregate y-values with related x-value
			
			for ( int x = 0; x < vData.size(); x++ ) {
				lr.aggregate (new double[] { x, vData.get (x) }, 1.0);
			}

			lr.evaluate();
			
			return lr.getCoeffs()[0];
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		
		return Double.NaN;
	}
}
