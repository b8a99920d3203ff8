package evsazo.neuralnets.som.legacy;

/*
 * Defines static constants used by the toolkit. This interface is used for
 * clarity, the access could also be done by using Constants.DIST_EUCL,
 * but only by using this interface, one can access the constants with
 * only using e.g. DIST_EUCL, because the interface Constants is known.
 */
public interface Constants {

	// distance functions
    
	// vector distances
	// euclidian distance
	public static final int DIST_EUCL = 0;
	// euclidian distance on a hexagonal grid
	public static final int DIST_EUCL_HEXA = 1;
	// manhatten distance
	public static final int DIST_MAN = 2;
	// maximum distance
	public static final int DIST_MAX = 3;
    
	// grid distances
	// euclidian distance
	public static final int DIST_EUCL_GRID = 4;
	// manhatten distance
	public static final int DIST_MAN_GRID = 5;
	// maximum distance
	public static final int DIST_MAX_GRID = 6;
    
	// neighborhood  functions

	// gaussian neighborhood function
	public static final int NEIGH_GAUS = 7;
	// bubble neighborhood function
	public static final int NEIGH_BUBBLE = 8;
	// cone (=conical) neighborhood function
	public static final int NEIGH_CONE = 9;
	// cosine neighborhood function
	public static final int NEIGH_COSINUS = 16;
	// winner take all
	public static final int NEIGH_WTA = 17;
    
	// cooling strategies
    
	// exponential cooling of neighborhood range
	public static final int COOL_EXP_RAD = 18;
	// linear cooling of neighborhood range
	public static final int COOL_LIN_RAD = 19;
	// no cooling of neighborhood range
	public static final int COOL_CONST_RAD = 20;
	// exponential cooling of learning rate
	public static final int COOL_EXP_LRN = 21;
	// linear cooling of learning rate
	public static final int COOL_LIN_LRN = 22;
	// no cooling of learning rate
	public static final int COOL_CONST_LRN = 23;
}
