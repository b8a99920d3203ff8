/*
 * Converts between a unit's row-major index and its (x, y) grid coordinates, and main prints the
 * round trip for a 10 by 8 grid.
 */
package evsazo.neuralnets.som.legacy;

public class Index {

static int[] units;
	
    /**
     * <p>transforms the index position of the unit into a coordinate</p>
     *
     * @param index the index position of the unit.
     * @return the coordinates.
     */
    public static int[] getCoordinates (int index, int xSize, int ySize)
    {
        int[] koord = new int[2];
	 
	// index is 1-based, so a multiple of xSize is the last unit of a row. With xSize 10, index 20
	// gives (9, 1) and index 13 gives (2, 1).
	if (index%xSize == 0) {
	  koord[0] = xSize-1;
          koord[1] = index/xSize-1;  	    
	}
	else {
	  koord[0] = index%xSize-1;
          koord[1] = (index-(index%xSize))/xSize;
	}
	
	return koord;        
    }
    
    /**
     * Returns the 0-based index y*xSize+x. For (2, 1) in a 10-wide grid that is 12, one less than
     * the index passed to getCoordinates.
     */
    public static int getIndex (int index_x, int index_y, int xSize, int ySize)
    {
         return (index_y * xSize + index_x%xSize);	
    }
    
    /**
     * Each printed entry shows i, the coordinates of index i+1, and getIndex of those coordinates,
     * which equals i when the two methods agree.
     */
    public static void main(String[] args)
    {
      int xSize = 10;
      int ySize = 8;
      int[] koord = new int[2];
      int index=0;
      units = new int[xSize*ySize];
      for (int i=0; i<units.length; i++) {
	koord = getCoordinates(i+1, xSize, ySize);
	index = getIndex(koord[0],koord[1],xSize, ySize);
	System.out.print("\t"+i+"=>" + koord[0] + "_" + koord[1] + "<="+index);
	if ( (i+1)%xSize == 0)
	  System.out.println();
      }
    }
	
}
