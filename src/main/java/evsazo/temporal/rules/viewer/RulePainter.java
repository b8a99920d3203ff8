package evsazo.temporal.rules.viewer;

import evsazo.temporal.rules.Rule;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Paints a rule for an IRuleDrawer, either into a graphics context or
 * as MetaPost text into a string buffer.
 */
public class RulePainter
{
	// CONSTANTS ...............................................................

	public static final double RATIO_INTERIOR = 0.8;
	
	// ATTRIBUTES ..............................................................
	
	/** The drawer whose heuristics and scales are used for painting */
	private IRuleDrawer m_drawer;
	
	/**
	 * When true, an outer ring of per-attribute slices is drawn and the interior shrinks to
	 * RATIO_INTERIOR of the radius.
	 */
	private boolean m_bDrawAntecedent = true;
	/**
	 * True draws the inner heuristic as a pie; false draws one circle whose saturation shows
	 * confidence.
	 */
	private boolean m_bPieInterior = true;


	// CONSTRUCTOR .............................................................
  	
  	public RulePainter(IRuleDrawer drawer)
  	{
  		m_drawer = drawer;
  	}
  	
  	public void setPieInterior(boolean pie)
  	{
  		m_bPieInterior = pie;
  	}
  	
  	public boolean getPieInterior()
  	{
  		return m_bPieInterior;
  	}
  	
  	public void setDrawAntecedent(boolean draw)
  	{
  		m_bDrawAntecedent = draw;
  	}
  	
  	public boolean getDrawAntecedent()
  	{
  		return m_bDrawAntecedent;
  	}

	// METHOD :: GETXYZ .......................................................
    /**
     * Returns the X, Y, and Z values of a rule, interpolated between two
     * time slices.
     */
    public double getX(RuleParams riA, RuleParams riB, double fRemainder)
    {
	    // Linear interpolation from slice A to slice B. With A at 0.2, B at 0.6, scale 100 and
	    // remainder 0.25, the result is 20 + 0.25 * (60 - 20) = 30.
	    double base =
	    	m_drawer.getXAxisHeuristic().getValue
	    	(
		    	riA.getAntecedentProbability(),
		    	riA.getConsequentProbability(),
		    	riA.getJointProbability()
		    ) * m_drawer.getScaleX();

	    return base + fRemainder * 
	    	(
	    		m_drawer.getXAxisHeuristic().getValue
		    	(
			    	riB.getAntecedentProbability(),
			    	riB.getConsequentProbability(),
			    	riB.getJointProbability()
			    ) * m_drawer.getScaleX() - base
    		);
    }
     
    public double getY(RuleParams riA, RuleParams riB, double fRemainder)
    {
	    // Negated so larger heuristic values sit higher on screen, since Graphics y grows
	    // downward.
	    double base =
	    	-m_drawer.getYAxisHeuristic().getValue
	    	(
		    	riA.getAntecedentProbability(),
		    	riA.getConsequentProbability(),
		    	riA.getJointProbability()
		    ) * m_drawer.getScaleY();

	    return base + fRemainder * (
	    	-m_drawer.getYAxisHeuristic().getValue
	    	(
		    	riB.getAntecedentProbability(),
		    	riB.getConsequentProbability(),
		    	riB.getJointProbability()
		    ) * m_drawer.getScaleY() - base);
    }     
    
    public double getZ(RuleParams riA, RuleParams riB, double fRemainder)
    {
	    // Scaled twice because Z is treated as an area; getFullRadius takes its square root.
	    double base = m_drawer.getZAxisHeuristic().getValue
	    	(
		    	riA.getAntecedentProbability(),
		    	riA.getConsequentProbability(),
		    	riA.getJointProbability()
		    ) * m_drawer.getScaleZ() * m_drawer.getScaleZ();    

	    return base + fRemainder * (
	    	m_drawer.getZAxisHeuristic().getValue
	    	(
		    	riB.getAntecedentProbability(),
		    	riB.getConsequentProbability(),
		    	riB.getJointProbability()
		    ) * m_drawer.getScaleZ() * m_drawer.getScaleZ() - base);    
    }
    
	// METHOD :: GETCOLOR......................................................
    /**
     * Returns the color of a piece of the given rule for a given
     * attribute/value pair.
     */
    public Color getColor(Rule rule, String attribute, String value)
    {		
		// Each attribute only has one color, per rule.
		// Attributes in the antecedent are green, all others white.

		if(rule.getAntecedentAttributes().contains(attribute))
			return Color.GREEN;
		
		return Color.WHITE;
	}
	
	class ValueArcPair
	{
		private Arc2D m_arc;
		private String m_strValue;
		
		public ValueArcPair(String value, Arc2D arc)
		{
			m_arc = arc;
			m_strValue = value;
		}
		
		public String getValue()
		{
			return m_strValue;
		}
		
		public Arc2D getArc()
		{
			return m_arc;
		}
	}
	
	/**
	 * One equal pie slice per attribute, keyed by attribute, so a repeated attribute keeps only
	 * its last slice. Four attributes give 90 degree slices starting at 0, 90, 180 and 270. With
	 * no attributes the increment is infinite, but the loop never runs and the map is empty.
	 */
	private Map<String, ValueArcPair> getAntecedentArcs(Rule rule, double radius)
	{	
		Map<String, ValueArcPair> umapArcs = new HashMap<String, ValueArcPair>();
		
		List<String> lstAttributes = rule.getAttributes();
		
		double offsetAngle = 0.0;
		double angleIncrement = 360.0 / lstAttributes.size();
		
		for (String attribute: lstAttributes)
		{
			/*--- Create the next slice for this attribute. ------*/

			Arc2D.Double arc = new Arc2D.Double
				(
	                -radius, -radius, radius * 2, radius * 2,
					offsetAngle, angleIncrement, Arc2D.PIE
				);
					
			offsetAngle += angleIncrement;
		
			// The value is only kept if the attribute is in the antecedent.
			if(rule.getAntecedentAttributes().contains(attribute))
			{
				umapArcs.put(attribute, new ValueArcPair(rule.getAntecedentValue(attribute), arc));
			}
			else
				umapArcs.put(attribute, new ValueArcPair("", arc));		
		}
		
		return umapArcs;			
	}
	
	private Vector<Arc2D> getConfidenceArcs
	(
		double radius, RuleParams riA, RuleParams riB, double fRemainder
	)
	{
		Vector<Arc2D> lstArcs = new Vector<Arc2D>();
		
		// Create the interior arc portion, which is selected based
		// on the inner heuristic of the rule.
		
		double confidenceA = m_drawer.getInnerHeuristic().getValue
		(
			riA.getAntecedentProbability(), 
			riA.getConsequentProbability(),
			riA.getJointProbability()
		);
		
		double confidenceB = m_drawer.getInnerHeuristic().getValue
		(
			riB.getAntecedentProbability(), 
			riB.getConsequentProbability(),
			riB.getJointProbability()
		);
		
		// Interpolated like the axes. The first arc spans confidence * 360 degrees from 0 and the
		// second the rest, so 0.25 gives 90 and 270 degrees.
		double confidence = confidenceA + fRemainder * (confidenceB - confidenceA);
		
		double dblRadius = radius;
		// Leaves the outer ring for the antecedent slices; with radius 10 the interior radius is
		// 8.
		if(m_bDrawAntecedent)
			dblRadius *= RATIO_INTERIOR;
		
		Arc2D.Double iarc1, iarc2;
		iarc1 = new Arc2D.Double
		(
            -dblRadius, -dblRadius, dblRadius * 2, dblRadius * 2,
			0, confidence * 360.0, Arc2D.PIE
		);
		
		iarc2 = new Arc2D.Double
		(
        	-dblRadius, -dblRadius, dblRadius * 2, dblRadius * 2,
			confidence * 360.0, (1-confidence) * 360.0, Arc2D.PIE
		);
		
		lstArcs.add(iarc1); lstArcs.add(iarc2);
		
		return lstArcs;
	}
	
	private Color getConfidenceColor(Rule rule, RuleParams riA, RuleParams riB, double fRemainder)
	{
		Color clrBase = rule.getConsequentColor();
		
		float arrHsb[] =
			Color.RGBtoHSB(clrBase.getRed(), clrBase.getGreen(), clrBase.getBlue(), null);
	
		double confidenceA = riA.getConfidence();
		double confidenceB = riB.getConfidence();
		
		double confidence = confidenceA + fRemainder * (confidenceB - confidenceA);

		// Keeps hue and brightness of the consequent color and replaces saturation with the
		// interpolated confidence, so lower confidence gives a paler color.
		return Color.getHSBColor(arrHsb[0], (float)confidence, arrHsb[2]);
	}
	
	private Shape getConfidenceCircle
	(
		double radius, RuleParams riA, RuleParams riB, double fRemainder
	)
	{
		double dblRadius = radius;
		if(m_bDrawAntecedent)
			dblRadius *= RATIO_INTERIOR;

		return new Ellipse2D.Double
		(
			-dblRadius, -dblRadius, dblRadius * 2, dblRadius * 2
		);
	}
	
	// METHOD :: PAINT.........................................................
    /**
     * Paint a rule in a graphics context. The position of the ball is
     * given by the X and Y axis heuristics, its area by the Z axis
     * heuristic. The interior shows the inner heuristic, either as a pie
     * or as a colored circle.
     */
    public void paint
    (
        Graphics graphics, Rule rule, double position,
        RuleSelectionModel rsm
    )
    {
    	// Set up some things
    	
    	if(graphics == null)
    		return;
   
    	if(rule == null)
    		return;
    	
    	// Position is a fractional time index: 2.4 gives slices 2 and 3 with remainder 0.4, and a
    	// whole 2.0 gives slice 2 twice with remainder 0.
    	int iRuleA = (int) Math.floor(position);
    	int iRuleB = (int)  Math.ceil(position);
    	
    	double fRemainder = position - iRuleA;

    	// Get the parameters for the rule. We may have to interpolate
    	// between the two if the rule isn't present in one of its
    	// time slices.
    	
    	RuleParams riA = rule.getRuleParams(iRuleA);
    	RuleParams riB = rule.getRuleParams(iRuleB);
    	
    	// A slice without parameters leaves nothing drawn.
    	if(riA == null) return;
    	if(riB == null) return;
    	
    	double x = 0, y = 0, z = 0; float alpha = 0.0f;
    	
    	// Bit 2 marks slice A valid and bit 1 marks slice B valid, giving cases 0 to 3.
    	switch(((riA.isValid() ? 0x02 : 0) | (riB.isValid() ? 1 : 0)))
    	{
    		case 0:
    			// Both are not present, nothing to draw
    			return;
    		
    		// Only B is valid, so the ball stays at B's position and fades in: at position 3.25
    		// alpha is 0.25. Setting riA to riB makes the interior use B's values at any
    		// remainder.
    		case 1:
    			// Use rB for all.
    			riA = riB;
    			
    			x = m_drawer.getXAxisHeuristic().getValue
    			(
    				riB.getAntecedentProbability(), 
    				riB.getConsequentProbability(),
    				riB.getJointProbability()
    			) * m_drawer.getScaleX();
    			
    			y = -m_drawer.getYAxisHeuristic().getValue
    			(
    				riB.getAntecedentProbability(), 
    				riB.getConsequentProbability(),
    				riB.getJointProbability()
    			) * m_drawer.getScaleY();

    			z = m_drawer.getZAxisHeuristic().getValue
    			(
    				riB.getAntecedentProbability(), 
    				riB.getConsequentProbability(),
    				riB.getJointProbability()
    			) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
    			
    			// Transparent at 1 the index, opaque at the index
    			alpha = (float) (fRemainder / (iRuleB - iRuleA));	
    			break;
    		
    		// Only A is valid, so the ball stays at A's position and fades out: at position 3.25
    		// alpha is 0.75. Setting riB to riA makes the interior use A's values.
    		case 2:
    			// Use rA for all.
    			riB = riA;
  	
    			x = m_drawer.getXAxisHeuristic().getValue
    			(
    				riA.getAntecedentProbability(), 
    				riA.getConsequentProbability(),
    				riA.getJointProbability()
    			) * m_drawer.getScaleX();
    			
    			y = -m_drawer.getYAxisHeuristic().getValue
    			(
    				riA.getAntecedentProbability(), 
    				riA.getConsequentProbability(),
    				riA.getJointProbability()
    			) * m_drawer.getScaleY();

    			z = m_drawer.getZAxisHeuristic().getValue
    			(
    				riA.getAntecedentProbability(), 
    				riA.getConsequentProbability(),
    				riA.getJointProbability()
    			) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
    			
    			// Transparent at 1 the index, opaque at the index
    			alpha = (float) (1.0 - fRemainder / (iRuleB - iRuleA));
    			break;
    	
    		case 3:
    			// Interpolate the positions.
    			alpha = 1.0f;
    			
    			x = getX(riA, riB, fRemainder);
    			y = getY(riA, riB, fRemainder);
    			z = getZ(riA, riB, fRemainder);

    			break;
    			
    		default:
    	}
    	
        // Works on a copy so translate, composite and stroke changes do not reach the caller's
        // graphics; the copy is disposed in finally.
        Graphics2D g =  (Graphics2D) graphics.create();
        
        try
        {
            double radius = getFullRadius(rule, position);
            
            // All shapes below are built around the origin, so this moves them to the ball's
            // centre.
            g.translate(x, y);
            
            /*--- Set the alpha transparency ---*/

            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            
            /*--- First, fill the circle with one slice per
                  attribute of the rule. ------------------------*/
            
            if(m_bDrawAntecedent)
            {
                g.setColor(Color.BLACK);
                
				Map<String, ValueArcPair> umapArcs = 
					getAntecedentArcs(rule, radius);
				
				String sKey;
				ValueArcPair pair;
				// HashMap order is unspecified, but each arc carries its own angles, so the
				// picture does not depend on it.
				for(Iterator<String> i = umapArcs.keySet().iterator(); i.hasNext(); )
				{
					sKey = i.next();
					pair = umapArcs.get(sKey);
					
					// Fill in the color
					
					g.setPaint(getColor(rule, sKey, pair.getValue()));
					g.fill(pair.getArc());

					g.setStroke(new BasicStroke(1.0f));
					g.setPaint(Color.BLACK);
					g.draw(pair.getArc());
				}
	        }
	        
	        /*--- If we are drawing as a pie, we draw a pie. Otherwise,
	              we'll just color the ball based on the confidence. ---*/
	        
	        if(m_bPieInterior)
    		{
	        
	        	/*--- Two arcs show the inner heuristic of the rule. ---*/
	        	
	            Vector<Arc2D> lstArcs = getConfidenceArcs
	            (
	            	radius, riA, riB, fRemainder
	            );
	            
	            /*--- Fill the first piece of pie, based on the rule color.
	                  Then do the same for the second piece, with
	                  a different color. --------------------------------*/
            
	            // draw the arcs
	            g.setPaint(rule.getConsequentColor());
	            // Consequent color for the confidence share, light gray for the rest.
	            g.fill(lstArcs.get(0));
	            
	            g.setPaint(Color.LIGHT_GRAY);
	            g.fill(lstArcs.get(1));
	            
	            g.setStroke(new BasicStroke(1.0f));
	            g.setColor(Color.BLACK);
	            g.draw(lstArcs.get(0));
	            g.draw(lstArcs.get(1));
    		}
	        else
    		{	
    			/*--- The saturation of the circle shows the
    			      confidence of the rule. --------------*/
    			
    			// draw the circle
    			g.setPaint(getConfidenceColor(rule, riA, riB, fRemainder));
    			
    			Shape shapeConfidence = getConfidenceCircle(radius, riA, riB, fRemainder);
    			
    			g.fill(shapeConfidence);
	            g.setColor(Color.BLACK);
	            g.draw(shapeConfidence);
    		}
    			            
            /*--- Draw an additional red circle around the
                  selected rule. ----------------------------*/
            
            if(rsm != null && rule == rsm.getSelectedRule())
            {
            	// Selection is compared by identity, and the outline uses the full radius so it
            	// also rings the antecedent slices.
            	g.setStroke(new BasicStroke(2.0f));
                g.setColor(Color.RED);
                g.draw(new Ellipse2D.Double
                        (
                            -radius, -radius, radius * 2, radius * 2
                        )
                    );
            }

        }
        finally
        {
            g.dispose();
        }
    }
    
    
	// METHOD :: GETFULLRADIUS.................................................
    /**
     * Returns the radius of a full drawing of the rule at the given
     * position, derived from the Z axis heuristic as an area.
     */
	public double getFullRadius(Rule rule, double position)
	{
    	// Same slice selection as paint. If neither slice is valid the area stays 0 and the radius
    	// is 0.
    	int iRuleA = (int) Math.floor(position);
    	int iRuleB = (int)  Math.ceil(position);
    	
    	double fRemainder = position - iRuleA;

    	// Get the parameters for the rule. We may have to interpolate
    	// between the two if the rule isn't present in one of its
    	// time slices.
    	
    	RuleParams riA = rule.getRuleParams(iRuleA);
    	RuleParams riB = rule.getRuleParams(iRuleB);
    	
    	if(riA == null) return 0.0;
    	if(riB == null) return 0.0;
    	
    	double dblArea = 0.0;
    	
    	switch(((riA.isValid() ? 0x02 : 0) | (riB.isValid() ? 1 : 0)))
    	{
    		case 1:
    			// Use rB for all.
    			riA = riB;
    			
    			dblArea = m_drawer.getZAxisHeuristic().getValue
    			(
    				riB.getAntecedentProbability(), 
    				riB.getConsequentProbability(),
    				riB.getJointProbability()
    			) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
    			break;
    		
    		case 2:
    			// Use rA for all.
    			riB = riA;
  	
    			dblArea = m_drawer.getZAxisHeuristic().getValue
    			(
    				riA.getAntecedentProbability(), 
    				riA.getConsequentProbability(),
    				riA.getJointProbability()
    			) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
    			break;
    	
    		case 3:
    			
    			dblArea = getZ(riA, riB, fRemainder);
    			break;
    			
    	}
    	
        // Z is an area, so the radius is sqrt(area / PI): an area of 50 gives about 3.99.
        return Math.sqrt(dblArea / Math.PI);
	}
	
	// METHOD :: CONTAINS......................................................
    /**
     * Returns true if ptTransformed lies within the ball of a rule.
     */
	public boolean contains(Rule rule, Point2D ptTransformed, double position)
	{	
		if(rule == null) return false;
		
    	int iRuleA = (int) Math.floor(position);
    	int iRuleB = (int)  Math.ceil(position);
    	
    	double fRemainder = position - iRuleA;

    	// Get the parameters for the rule. We may have to interpolate
    	// between the two if the rule isn't present in one of its
    	// time slices.
    	
    	RuleParams riA = rule.getRuleParams(iRuleA);
    	RuleParams riB = rule.getRuleParams(iRuleB);
    	
    	if(riA == null) 
    	{
    		System.out.println("riA is null");
    		return false;
    	}
    	
    	if(riB == null)
    	{
    		System.out.println("riB is null");
    		return false;
    	}
		
		// Like paint, a ball valid in one slice only stays at that slice's position; the radius
		// matches the outer ball.
		if(!riA.isValid()) riA = riB;
		if(!riB.isValid()) riB = riA;
		double radius = getFullRadius(rule, position);
		
	    Shape interior = new Ellipse2D.Double
	    (
            getX(riA, riB, fRemainder) - radius, 
            getY(riA, riB, fRemainder) - radius, 
            radius * 2, radius * 2
        );
			
		// The point is tested in the coordinates paint uses before its translate.
		return interior.contains(ptTransformed);
	}
	
	/**
	 * Appends MetaPost commands for the rule; sizes and offsets are written as multiples of the
	 * unit u.
	 */
	public void paint
	(
        StringBuffer strbBuf, Rule rule, double position, double dblBallOff,
        RuleSelectionModel rsm
	)
	{	
		// Set up some things
		
		if(strbBuf == null)
	    	return;
	   
	    if(rule == null)
	    	return;
	    	
	    int iRuleA = (int) Math.floor(position);
	    int iRuleB = (int)  Math.ceil(position);
	    	
	    double fRemainder = position - iRuleA;
	
	    // Get the parameters for the rule. We may have to interpolate
	    // between the two if the rule isn't present in one of its
	    // time slices.
	    	
	    RuleParams riA = rule.getRuleParams(iRuleA);
	    RuleParams riB = rule.getRuleParams(iRuleB);
	    	
	    if(riA == null) return;
	    if(riB == null) return;
	    	
	    double x = 0, y = 0, z = 0; double alpha = 0.0f;
	    	
	    System.out.println("paint");
	    
	    switch(((riA.isValid() ? 0x02 : 0) | (riB.isValid() ? 1 : 0)))
	    {
	    	case 0:
	    		// Both are not present, nothing to draw
	    		return;
	    		
	    	case 1:
	    		// Use rB for all.
	    		riA = riB;
	    			
	    		x = m_drawer.getXAxisHeuristic().getValue
	    		(
	    			riB.getAntecedentProbability(), 
	    			riB.getConsequentProbability(),
	    			riB.getJointProbability()
	    		) * m_drawer.getScaleX();
	    			
	    		// MetaPost's y axis points up, so y is not negated here; case 3 undoes getY's
	    		// negation for the same reason.
	    		y = m_drawer.getYAxisHeuristic().getValue
	    		(
	    			riB.getAntecedentProbability(), 
	    			riB.getConsequentProbability(),
	    			riB.getJointProbability()
	    		) * m_drawer.getScaleY();
	
	    		z = m_drawer.getZAxisHeuristic().getValue
	    		(
	    			riB.getAntecedentProbability(), 
	    			riB.getConsequentProbability(),
	    			riB.getJointProbability()
	    		) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
	    			
	    		// Transparent at 1 the index, opaque at the index
	    			alpha = (float) fRemainder / (iRuleB - iRuleA);	
		    			break;
	    		
		    	case 2:
		    		// Use rA for all.
		    		riB = riA;
	  	
			   		x = m_drawer.getXAxisHeuristic().getValue
			   		(
			   			riA.getAntecedentProbability(), 
			   			riA.getConsequentProbability(),
			   			riA.getJointProbability()
			   		) * m_drawer.getScaleX();

			   		y = m_drawer.getYAxisHeuristic().getValue
			   		(
			   			riA.getAntecedentProbability(), 
			   			riA.getConsequentProbability(),
			   			riA.getJointProbability()
			   		) * m_drawer.getScaleY();
	
			   		z = m_drawer.getZAxisHeuristic().getValue
			   		(
			   			riA.getAntecedentProbability(), 
			   			riA.getConsequentProbability(),
			   			riA.getJointProbability()
			   		) * m_drawer.getScaleZ() * m_drawer.getScaleZ();
	    			
			   		// Transparent at 1 the index, opaque at the index
		   			alpha = (float) 1.0 - fRemainder / (iRuleB - iRuleA);
		   			break;
	    	
		   		case 3:
		   			// Interpolate the positions.
		   			alpha = 1.0f;
	    			
		   			x = getX(riA, riB, fRemainder);
		   			y = - getY(riA, riB, fRemainder);
		   			z = getZ(riA, riB, fRemainder);
	    			
		   			break;
	    			
		   		default:
		   	}
	    	
		   	// dblBallOff shifts the ball vertically in Y-scale units.
		   	double dblY = y + (dblBallOff * m_drawer.getScaleY());
		   	
			double radius = getFullRadius(rule, position);
            
			if(m_bDrawAntecedent)
			{
				// Defines one wedge of 360 / attribute count degrees between the x axis and its
				// rotated copy, closed by the matching arc of the unit circle.
				double degDelta = 360.0 / rule.getNumberOfAttributes();
		        	
		        strbBuf.append("path slice;\n");
		        strbBuf.append("slice = buildcycle( \n");
		        strbBuf.append("((0,0)--(1u, 0)),       \n");
		        // Locale.US keeps a decimal point in the numbers, which MetaPost needs; a comma
		        // locale would break the output.
		        strbBuf.append(String.format(Locale.US, "(((0,0)--(1u, 0)) rotated %f),    \n", degDelta));
		        strbBuf.append(String.format(Locale.US, 
		        	"subpath (xpart((fullcircle scaled (1*u)) intersectiontimes (((0,0)--(1u, 0)) rotated %f)),           \n", 
		        	degDelta));
		        strbBuf.append("         xpart((fullcircle scaled (1*u)) intersectiontimes (((0,0)--(1u, 0)) ) )) of fullcircle scaled (1*u) );   \n");
		        
		        // Only the start angle of each arc is used; the wedge shape comes from the slice
		        // path above.
		        Map<String, ValueArcPair> umapArcs = 
		        	getAntecedentArcs(rule, radius);
					
				String sKey;
				ValueArcPair pair;
				for(Iterator<String> i = umapArcs.keySet().iterator(); i.hasNext(); )
				{
					sKey = i.next();
					pair = umapArcs.get(sKey);

					// Fill each antecedent wedge white and outline it black.
					// The slice path reaches 0.5u, so it is scaled by the ball's diameter to give the
					// radius paint draws, in u as the position is.
		            
					strbBuf.append(String.format(Locale.US,
							"fill slice rotated(%f) scaled(%f) shifted (%f*u, %f*u)  withcolor white;\n",
							pair.getArc().getAngleStart(), 2 * radius, x, dblY));
					strbBuf.append(String.format(Locale.US,
							"draw slice rotated(%f) scaled(%f) shifted (%f*u, %f*u)  withcolor black;\n",
							pair.getArc().getAngleStart(), 2 * radius, x, dblY));
				}
			}
			
	        /*--- Draw a white circle in the center of the pie. ---------*/
	        // fullcircle has diameter 1; the interior has RATIO_INTERIOR of the radius, as in paint.
            
	        strbBuf.append(String.format(Locale.US,
	        		"fill fullcircle scaled (%f*u) shifted (%f*u, %f*u) withcolor white;\n",
	        		2 * RATIO_INTERIOR * radius, x, dblY));

	        strbBuf.append(String.format(Locale.US,
	        		"draw fullcircle scaled (%f*u) shifted (%f*u, %f*u) withcolor black;\n",
	        		2 * RATIO_INTERIOR * radius, x, dblY));

	        /*--- If drawing as a pie, draw the confidence
	              slice in red. -------------------------------*/
	        
	        if(m_bPieInterior)
	        {
	            Vector<Arc2D> lstArcs = getConfidenceArcs
	            (
	            	radius, riA, riB, fRemainder
	            );
            
	            // Fill in the pie (not the edge yet)
	            
		        strbBuf.append("fill buildcycle( \n");
		        // Same wedge construction as the slice path, with the first confidence arc's
		        // extent as its angle.
		        strbBuf.append("((0,0)--(1u, 0)),       \n");
		        strbBuf.append(String.format(Locale.US, "(((0,0)--(1u, 0)) rotated %f),    \n",
		        		lstArcs.get(0).getAngleExtent()));
		        strbBuf.append(String.format(Locale.US,
		        	"subpath (xpart((fullcircle scaled (1*u)) intersectiontimes (((0,0)--(1u, 0)) rotated %f)),           \n",
		        	lstArcs.get(0).getAngleExtent()));
		        strbBuf.append("         xpart((fullcircle scaled (1*u)) intersectiontimes (((0,0)--(1u, 0)) ) )) of fullcircle scaled (1*u) )   \n");
		        strbBuf.append(String.format(Locale.US,
		        	" scaled(%f) shifted (%f*u, %f*u) withcolor red;",
		        	2 * RATIO_INTERIOR * radius, x, dblY));
	        }
	}
	
}
