package evsazo.neuralnets.som.legacy;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
* Train the Self-Organizing Map
*/

public class TrainSOM implements Constants
{
/** read constructor parameters	*/
public TrainSOM(double data[][], int xSize, int ySize, double radius, double lrnrate, int mxep, String dist_func_data,String dist_func_grid, String neigh_func, String cool_func_rad, String cool_func_Lrn, String scale, boolean shfl ,Vector col_name, Vector direction, Vector col_type, String labeling, Vector labels, String label_data[])
	{
	//number of input nodes
	this.data=data;
	// iSize is taken from the first row, so data must hold at least one pattern.
	iSize = data[0].length;
	//size in x direction	
	this.xSize=xSize;
	//size in y direction
	this.ySize=ySize;
	//radius (neighborhood size)
	this.radius = radius;
	//initial learning rate
	this.lrnrate = lrnrate;
	//maximum epoch
	this.mxep=mxep;
	//distance function in the data space
	this.dist_func_data = dist_func_data;
	//distance function on the grid
	this.dist_func_grid = dist_func_grid;
	//neighborhood function
	this.neigh_func=neigh_func;
	//type of cooling function for radius
	this.cool_func_rad=cool_func_rad;
	//type of cooling function for learning rate
	this.cool_func_Lrn=cool_func_Lrn;

	//scaling of input parameters
	this.scale=scale;
	//random order of patterns
	this.shfl = shfl; 
	//columns
	this.col_name=col_name;
	//input, output
	this.direction=direction;
	//input, output, distance
	this.col_type=col_type;
	//labeling mode
	this.labeling=labeling;
	//labels used for this training
	this.labels=labels;
	//label data
	this.label_data=label_data;
	//number of datasets
	nptr = data.length;
	}
	
	public SOMNet trainSOM()
	{				
		int order[]=new int[nptr];
		/* start training */
		
		
		patter = new double [iSize];
		neighborhood_winner= new double[ySize*xSize];
		
		/*epoc is one presentation of each pattern in the training set 
		on average exactly once*/
				
		
		/*set startparameters*/
		
		System.out.println("Scaling: "+scale);
		System.out.println("iSize: "+iSize+" , xSize: "+xSize+" , ySize: "+ySize+" , Radius: "+radius);
		System.out.println("Datasets: "+nptr);
		System.out.println("Distance function data space: "+dist_func_data +" , Distance function grid: " +dist_func_grid);
		System.out.println("Neighborhood function: "+neigh_func);
		
		for(int c=0;c<col_name.size();c++){
			System.out.print("Column: "+col_name.elementAt(c));
			System.out.print(" Type: "+col_type.elementAt(c));
			System.out.print(" Direction: "+direction.elementAt(c));
			if(direction.elementAt(c).equals("OUT")){
				System.out.print(" Labels: ");
				for(int l=0;l<labels.size();l++){
					System.out.print(" "+labels.elementAt(l));		
				}
			}
			System.out.println();
		}
		System.out.println();
		
		
		/*input nodes required*/
		if (iSize < 1){
			System.out.println("Couldn't train som: input data required");
		}
		
		/*xSize unit required*/
		if (xSize < 1){
			System.out.println("Couldn't train som: xSize unit required");
		}
		if (ySize < 1){
			System.out.println("Couldn't train som: ySize unit required");
		}
	
	
    

		weights =new double[xSize*ySize][iSize];
		distribute_data =new int[ySize*xSize];
		initWeights();
		// The min/max are taken from the raw data before it is scaled further down.
		// ScaleData.normal uses them at the end to map the weights back into data units, so this
		// line must stay ahead of the scaling.
		scale_values=ScaleData.setMinMax(data);
			
		
		initLrn=lrnrate;
		initRad=radius;
	
		/*network control*/
		if(dist_func_data.equals("euclidean distance")){
			dist_data=DIST_EUCL;
		}
		else if(dist_func_data.equals("manhattan distance")){
			dist_data=DIST_MAN;	
		}
		else if(dist_func_data.equals("maximum distance")){
			dist_data=DIST_MAX;	
		}
		else System.out.println("wrong distance function dataspace");
		
		if(dist_func_grid.equals("euclidean distance")){
			dist_grid=DIST_EUCL_GRID;
		}
		else if(dist_func_grid.equals("euclidean distance hexa grid")){
			dist_grid=DIST_EUCL_HEXA;
			is_hex_grid=true;			
		}
		else if(dist_func_grid.equals("manhattan distance")){
			dist_grid=DIST_MAN_GRID;	
		}
		else if(dist_func_grid.equals("maximum distance")){
			dist_grid=DIST_MAX_GRID;	
		}
		else System.out.println("wrong distance function grid");
		
		if(neigh_func.equals("gaussian neighborhood")){
			neighft=NEIGH_GAUS;
			}
		else if (neigh_func.equals("bubble neighborhood")){
			neighft=NEIGH_BUBBLE;
			}
		else if (neigh_func.equals("cone neighborhood")){
			neighft=NEIGH_CONE;
			}
		else if(neigh_func.equals("cosinus neighborhood")){
			neighft=NEIGH_COSINUS;
			}
		else if (neigh_func.equals("winner take all")){
			neighft=NEIGH_WTA;
			}
		else System.out.println("wrong neighborhood function");
		
		if(cool_func_rad.equals("exponential")){
			coolft_rad=COOL_EXP_RAD;
			}
		else if(cool_func_rad.equals("linear")){
			coolft_rad=COOL_LIN_RAD;
			}
		else if(cool_func_rad.equals("constant")){
			coolft_rad=COOL_CONST_RAD;
			}
		else System.out.println("wrong cooling function radius");
		
		if(cool_func_Lrn.equals("exponential")){
			coolft_lrn=COOL_EXP_LRN;
			}
		else if(cool_func_Lrn.equals("linear")){
			coolft_lrn=COOL_LIN_LRN;
			}
		else if(cool_func_Lrn.equals("constant")){
			coolft_lrn=COOL_CONST_LRN;
			}
		else System.out.println("wrong cooling function learning rate");
	
		/* control of distance function */
		int nx,ny;
		// The distance table is built with the longer side first. The lookups in the pattern loop always
		// index it as [smaller offset][larger offset].
		if(xSize>=ySize){
			nx=xSize;
			ny=ySize;
		}
		else{
			nx=ySize;
			ny=xSize;
		}
		
		distances=DistFunc.setDistances(dist_grid, nx, ny);
		
		
		if(scale.equals("scale")){
			data = ScaleData.scale(data,null);			
		}
		
		
		if(labeling.equals("no") || labels==null){
			//do nothing
		}
		else{
			label_unit_count = new int[ySize*xSize][labels.size()];	
		}
		
		
		change_weights=new double[ySize*xSize][iSize];
		
		
		for(int d=0;d<nptr;d++){
			order[d]=d;
		}
		
		//time => starttime
		long bgntrm = System.currentTimeMillis();
		
		// epoc is a field that starts at 0, so a second call to trainSOM continues from the count
		// already reached.
		while(epoc++ < mxep)	/* loop over the epochs */
		{
			
			if(epoc%100==0){
				System.out.println("Epoche: "+epoc);
			}
			
			// Patterns are taken from the last entry of order down to the first, so each epoch
			// presents every pattern exactly once.
			ptrn = nptr;	/* loop over the patterns */
			

			if(shfl){
				order=permute(nptr);}
			
			
			//calculate neighborhood values
			neighborhood=NeighFunc.setNeighborhood(distances,neighft, nx, ny,radius) ;
						
			//iteration
			calc_mqe= new int[nptr];
			// calc_mqe is rebuilt every epoch and indexed by pattern number, so the MQE at the end
			// uses the winners of the last epoch only.
			for(int mqe=0;mqe<nptr;mqe++){
				calc_mqe[mqe]=0;
			}
			while(--ptrn >= 0) {
				
				// The change is cleared for each pattern and applied right after, so weights are
				// updated per pattern rather than per epoch.
				for(int z=0;z<ySize*xSize;z++){
					for(int f=0;f<iSize;f++){//iSize
						change_weights[z][f]=0.0;
					}
				}
				//take the next pattern in the current order
				min_err = Double.MAX_VALUE;
				for(int i=0;i<iSize;i++){ //iSize
				patter[i] = data[order[ptrn]][i]; //order
				}
				for(int j=0;j< ySize*xSize ;j++){
					temp_dist = 0.0;
					temp_dist=DistFunc.getDistance(dist_data, patter,weights[j]) ;
					
					// The strict comparison keeps the lowest unit index on ties.
					if (temp_dist < min_err)
					{
						//brute force best match search
						min_err = temp_dist;
						winner_index = j;	
					}
				}
				
				// getCoordinates is given a one-based index. winner[0] is compared with x and
				// winner[1] with y below.
				winner = Index.getCoordinates(winner_index+1,xSize,ySize);	
				calc_mqe[order[ptrn]]=winner_index;
				
				for(int k=0;k<ySize;k++){
					for(int o=0;o<xSize;o++){						
						// The neighbourhood value depends only on the absolute grid offsets,
						// ordered smaller first. Offsets (3,1) and (1,3) both read
						// neighborhood[1][3].
						int u=Math.abs(winner[0]-o);
						int i=Math.abs(winner[1]-k);
						if(u>=i){
							neighborhood_winner[Index.getIndex(o,k,xSize,ySize)]=neighborhood[i][u];
						}
						else{
							neighborhood_winner[Index.getIndex(o,k,xSize,ySize)]=neighborhood[u][i];
						}	
					}
				}
				
				//update the weights (vectors) of all nodes in the neighborhood
				for(int l=0;l< ySize*xSize; l++)
				{
					for(int m=0;m < iSize; m++) //iSize
					{
						// The step is lrnrate * h * (x - w). With lrnrate 0.5, h 1, x 0.8 and w
						// 0.2, the weight grows by 0.3.
						change_weights[l][m]=change_weights[l][m]+((lrnrate)*neighborhood_winner[l]*((patter[m]-weights[l][m])));
					}
				}
			
						
				for(int p=0;p<ySize*xSize; p++){
					for(int o=0; o < iSize; o++)
					{
						weights[p][o]=weights[p][o]+change_weights[p][o];
						// In scale mode the weights are clipped to [0,1], the range of the scaled
						// data.
						if(scale.equals("scale") && weights[p][o]>1){
							weights[p][o]=1;
						}
						else if(scale.equals("scale") && weights[p][o]<0){
							weights[p][o]=0;
						}
					}
				}
					
				
				// Hit counts and label counts are gathered only during the final epoch. The label
				// index l follows the order of the labels vector.
				if(epoc==mxep){ //calculate distribution of source vectors
					distribute_data[winner_index]++;
					if(labeling.equals("no") || labels==null){
						//do nothing
					}
					
					else{
						//look up for labeling
						int l=0;
						for(Enumeration e = labels.elements(); e.hasMoreElements() ;){
							String strEnum=(String)e.nextElement();
							if((strEnum.equals(label_data[order[ptrn]]))){ // data refers to label?
								label_unit_count[winner_index][l]++;														
							}
							l++;	
						}
					}
				}
			}
			
			/** calculate new radius and learning rate*/
			if(coolft_lrn!=COOL_CONST_LRN){
				// The constant codes skip recomputation. Otherwise the rates are recomputed from
				// their initial values at the current epoch.
				lrnrate=CoolFunc.getCooling(coolft_lrn,initLrn,epoc,mxep);
			}
			if(coolft_rad!=COOL_CONST_RAD){
				radius=CoolFunc.getCooling(coolft_rad,initRad,epoc,mxep);
			}		
		
		}		
		long endtrm = System.currentTimeMillis();
		System.out.println("Bearbeitungszeit: "+(endtrm-bgntrm));
		
		//measure mean quantization error
		System.out.println("MQE: "+ErrorMeasure.mqe(data,weights, calc_mqe));
		
		if(labeling.equals("no")){
			//do nothing
		}
		else{
			label_unit=new String[xSize*ySize];
			String set_labels[]=null;
			// labeling is expected to be "no", "absolut" or "point sum".
			if(labeling.equals("absolut")){
				set_labels=Labeling.absolut(xSize*ySize,label_unit_count,labels);
			}
			else if (labeling.equals("point sum")){
				set_labels=Labeling.pointSum(data,weights,xSize*ySize,label_data,labels);			
			}
			for(int u=0;u<xSize*ySize;u++){
				label_unit[u]=set_labels[u];	
			}
		
			// set_labels has one slot beyond the units. When that slot holds "unit_with_no_label",
			// "no_label" is added to labels.
			if(set_labels[xSize*ySize].equals("unit_with_no_label")){
				labels.add("no_label");
			}
		}
	
		// Scaled weights are mapped back using the raw min/max taken before scaling.
		if(scale.equals("scale")){
			weights = ScaleData.normal(weights, scale_values);
			}
		
				
		return new SOMNet(iSize,xSize,ySize,weights,scale,scale_values, dist_data, dist_grid,neighft,coolft_rad,coolft_lrn,labels,distribute_data,labeling,is_hex_grid, label_unit, col_name, direction, col_type);
	}
		
	
	public void initWeights()  { 
		/** initialize weights*/
		for(int i=0;i< ySize*xSize ;i++){
			for(int j=0;j< iSize;j++){
				//random start weigths in the range of 0 to 1
				weights[i][j]=Math.random();
			}
		}
	}
	
	/* Permute randomly vectors */
	public int[] permute(int n)
		{
		// Each call takes a fresh generator, so two calls within the same millisecond still give
		// independent orders.
		final int order[]=new int[n];			
			Random random;
		
			random = new Random();
			
		    for (int i=0; i< n ; i++){
			    order[i]=i;
		    }
		    for (int i=n-1; i> 0 ; i--) {
			    final int change=random.nextInt(i+1);
			    final int tm=order[change];
			    order[change]=order[i];
			    order[i]=tm;
		    }
		    return order;
		}
	
	
	//	distances between units
	private double[][] distances;
	//	network control
	private int dist_data;
	private int neighft;
	private int coolft_rad;
	private int coolft_lrn;
	private int dist_grid;
	private String dist_func_data;
	private String dist_func_grid;
	private String neigh_func;
	private String cool_func_rad;
	private String cool_func_Lrn;
	
	//data values
	private double data[][];
	private double scale_values[][]=null;
/**	Number of input patterns 			*/ 	private int nptr;
/**	Size of weight matrix in x direction*/ 	private int xSize;
/**	Size of weight matrix in y direction*/ 	private int ySize;
/**	Number of input nodes				*/ 	private int iSize;

/**	Neighborhood values relative to the winner */ 	private double[] neighborhood_winner;
/**	Temporary distance of the current pattern */ 	private double temp_dist;
/**	Neighbourhood radius				*/ 	private double radius;
/**	Learning rate						*/ 	private double lrnrate;
/**	Maximum number of presentations 	*/ 	private int mxep;
/**	Random order of patterns			*/ 	private boolean shfl;
	/**	Number of presented pattern			*/ 	private int ptrn;
/**	Epoch count							*/ 	private int epoc;
/**	Smallest distance						*/	private double min_err;
	
private double weights[][];

private double patter[];
 
private double initLrn;
private double initRad;
private double neighborhood[][];
private double change_weights[][];
private double mqe;
/**winner values*/							
private int winner_index;
private int winner[];	
private int label_unit_count[][]; //labeling
private int calc_mqe[];
private int distribute_data[];
private String label_unit[];								

//labeling
private String scale;
private String labeling;
private boolean is_hex_grid;
private Vector col_name; 
private Vector direction; 
private Vector col_type;
private Vector labels; 
private String label_data[];
}
