/*
 * Min-max scales each column of a pattern array in place: setMinMax gives a [min, max] pair per
 * column, scale maps each value to (v-min)/(max-min), and normal applies the inverse. With min 2
 * and max 6, 5 scales to 0.75, and normal turns 0.75 back into 5.
 */
package evsazo.neuralnets.som.legacy;

public class ScaleData {
		
	public static double[][] scale(double data[][], double scale_values[][]){
		final double offset=0.001;
		
		// Without given bounds the data's own bounds are used, so every column ends in the range 0
		// to 1.
		if(scale_values==null){
			scale_values=setMinMax(data);
		}
		
		for(int a=0; a< data[0].length;a++){ //iSize		
			double min=scale_values[a][0];
			double difference=scale_values[a][1]-min;		
			for(int b=0; b<data.length;b++){ //nptr
				data[b][a]=(data[b][a]-min)/difference;
			}
		}
		
		return data;
	}
	
	public static double[][] normal(double data[][], double scale_values[][]){
		for(int a=0; a< data[0].length;a++){ //iSize		
			double offset=scale_values[a][0];
			double multiplied=scale_values[a][1]-scale_values[a][0];		
			for(int b=0; b<data.length;b++){
				data[b][a]=(data[b][a]*multiplied)+offset;
			}
		}
		return data;	
		
	}
	
	
	public static double[][] setMinMax(double data[][]){
		double min=0.0;
		double max=0.0;
		double scale_values[][]=new double[data[0].length][2];

		for(int a=0; a< data[0].length;a++){ //iSize
			min=Double.MAX_VALUE;
			max=-Double.MAX_VALUE;
			for(int b=data.length; --b>=0;){ //nptr
				if (data[b][a]<min){
					min=data[b][a];
				}
				if (data[b][a]>max){
					max=data[b][a];
				}
			}
			scale_values[a][0]=min;
			scale_values[a][1]=max;
		}
		return scale_values;
	}
}
