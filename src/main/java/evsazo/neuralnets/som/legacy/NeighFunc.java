/*
 * Computes SOM neighbourhood weights from a neuron's distance to the winner and a radius, using
 * one of five kernels selected by a Constants code; setNeighborhood applies the chosen kernel over
 * a grid of distances.
 */
package evsazo.neuralnets.som.legacy;

//this class contains the neighborhood functions and returns the vector with the neighborhood values
public class NeighFunc implements Constants {

	public static double [][] setNeighborhood(double[][] distances,int fct,int nr_neurons_x,int nr_neurons_y,double radius){

	// Each axis is sized 2n-1; the loops fill entries with i below nr_neurons_y and j from i to
	// nr_neurons_x-1, and the rest stay 0.0.
	double [][]nbr = new double [2*nr_neurons_y-1][2*nr_neurons_x-1];

		for(int i=0;i<nr_neurons_y;i++){
			for(int j=i;j<nr_neurons_x;j++){
				nbr[i][j] = getNeighborhood(fct,distances[i][j],radius);	
			}
		}
		return nbr;
	}
		
	
	public static double getNeighborhood(int function, double distwc, double radius){

		switch(function){

			case NEIGH_GAUS: return gaussNeighborhood(distwc, radius);
			case NEIGH_BUBBLE: return bubbleNeighborhood(distwc, radius);
			case NEIGH_CONE: return coneNeighborhood(distwc, radius);
			case NEIGH_COSINUS: return cosNeighborhood(distwc, radius);
			case NEIGH_WTA: return winnerTakeAll(distwc, radius);	
		}
		// Unknown function codes give a weight of 0.
		return 0;
	}

	public static double gaussNeighborhood(double distwc, double radius){

		// Example: a distance equal to the radius gives exp(-0.5), about 0.61.
		return Math.exp(-(distwc*distwc)/(2*radius*radius));	
	}

	public static double bubbleNeighborhood(double distwc, double radius){

		if (distwc<=radius){
			return 1.0;
		}
		return 0;
	}

	public static double coneNeighborhood(double distwc, double radius){

		if (distwc<=radius){
			// Falls linearly to 0 at the radius; for example, distance 1 with radius 4 gives 0.75.
			return (1.0-distwc/radius);
		}
		return 0;

	}

	public static double cosNeighborhood(double distwc, double radius){

		if (distwc<=radius){
			// Distance 0 gives cos 0 = 1, and a distance equal to the radius gives cos(pi/2) = 0.
			return Math.cos(distwc/radius*Math.PI/2);
		}
		return 0;
	}

	public static double winnerTakeAll(double distwc, double radius){

		if (distwc==0){
			return 1.0;
		}
		return 0;
	}
}
