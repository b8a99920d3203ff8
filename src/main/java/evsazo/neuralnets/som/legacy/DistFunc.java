/*
 * Computes distances between weight vectors or between unit positions on the map grid, chosen by
 * the integer codes from Constants. getDistance dispatches to the vector forms and
 * getDistanceOnGrid to the coordinate forms, while setDistances tabulates grid distances from the
 * origin unit.
 */
package evsazo.neuralnets.som.legacy;

public class DistFunc implements Constants {    

    // Distance functions
    // dist between vectors
    public static double getDistance(int type, double[] a, double[] b) {
        // Unknown codes, including grid-only ones, return Double.MAX_VALUE; DIST_EUCL yields the
        // squared distance without a square root, which keeps the order of nearest-vector
        // comparisons.
        double value = Double.MAX_VALUE;
        switch (type) {
            case DIST_EUCL:
                value = sqEucDist(a,b);
                break;
            case DIST_MAN:
                value = manDist(a,b);
                break;
            case DIST_MAX:
                value = maxDist(a,b);
                break;
        }
        return value;
    }
    
    // dist between units
    public static double getDistanceOnGrid(int type, int nodeA_x, int nodeA_y, int nodeB_x, int nodeB_y) {
        // Here the Euclidean variants take the square root.
        double value = Double.MAX_VALUE;
        switch (type) {
            case DIST_EUCL_HEXA:
                value = Math.sqrt(sqEucDistHexa(nodeA_x,nodeA_y,nodeB_x,nodeB_y));
                break;
            case DIST_EUCL_GRID:
                value = Math.sqrt(sqEucDist(nodeA_x,nodeA_y,nodeB_x,nodeB_y));
                break;
            case DIST_MAN_GRID:
                value = manDist(nodeA_x,nodeA_y,nodeB_x,nodeB_y);
                break;
            case DIST_MAX_GRID:
                value = maxDist(nodeA_x,nodeA_y,nodeB_x,nodeB_y);
                break;
        }
        return value;
    }
    
    public static double sqEucDist(double[] a, double[] b) {
        double distance = 0;
        // Arrays of unequal length return -1, a value no real distance takes.
        if (a.length != b.length) return -1; // illegal distance!
        for (int i = 0; i < a.length; i++) {
            distance += (a[i]-b[i])*(a[i]-b[i]);
        }
        return distance;
    }
    
    public static double sqEucDist(int a_x, int a_y, int b_x, int b_y) {
        return (double)((a_x-b_x)*(a_x-b_x)+(a_y-b_y)*(a_y-b_y));
    }
    
    // squared euclidian distance on a hexagonal grid,
    // direct neighbours have a distance of 1
    
    public static double sqEucDistHexa(int a_x, int a_y, int b_x, int b_y) {
        double dist_x = a_x-b_x;
        // Rows differing by an odd count are shifted against each other, with odd rows treated as
        // half a unit further right; Java's % keeps the sign, so -1 also counts as odd. Example: a
        // = (1,1), b = (0,0) gives dist_x 1.5, so 2.25 + 0.75 = 3.
        if ((a_y-b_y)%2 != 0) {
            if (a_y%2 == 0) {
                dist_x = dist_x-0.5;
            }
            else {
                dist_x = dist_x+0.5;
            }
        }
        double dist_y = a_y-b_y;
        // 0.75 is the square of the row spacing sqrt(3)/2, which makes direct neighbours come out
        // at 1.
        return dist_x*dist_x+0.75*dist_y*dist_y;
    }
    
    public static double manDist(double[] a, double[] b) {
        double distance = 0;
        if (a.length != b.length) return -1; // illegal distance!
        for (int i = 0; i < a.length; i++) {
            distance += Math.abs(a[i]-b[i]);
        }
        return distance;
    }
    
    public static double manDist(int a_x, int a_y, int b_x, int b_y) {
        return (double)(Math.abs(a_x-b_x)+Math.abs(a_y-b_y));
    }
    
    public static double maxDist(double[] a, double[] b) {
        double distance = 0;
        if (a.length != b.length) return -1; // illegal distance!
        for (int i = 0; i < a.length; i++) {
            distance = Math.max(distance,Math.abs(a[i]-b[i]));
        }
        return distance;
    }
    
    public static double maxDist(int a_x, int a_y, int b_x, int b_y) {
        return (double)Math.max(Math.abs(a_x-b_x),Math.abs(a_y-b_y));
    }
    
    /**
         * Matrix with distances between units.
         */
    public static double[][] setDistances(int type, int xSize, int ySize) {
        // Entry [y][x] holds the distance from unit (0,0) to (x,y), filled only where x >= y
        // inside the xSize by ySize block; other cells stay 0.
        double[][] dist = new double[2*ySize-1][2*xSize-1];
        for (int y = 0; y < ySize; y++) {
            for (int x = y; x < xSize; x++) {
                dist[y][x] = getDistanceOnGrid(type,0,0,x,y);
            }
        }
        return dist;
    }
    
}
