package evsazo.neuralnets.som.legacy;

public class ErrorMeasure {
    
    /**
         * Mean quantisation error.
     * Computes the mean of the quantization error of all data items in the data set.
     * The quantization error of one data item is simply the distance between the item
     * and its closest prototype vector.
     *
     */
    public static double mqe(double[][] data, double[][] units, int[] winner_pos) {
        // winner_pos[i] is the unit index for data row i. Each row's error is sqEucDist under a
        // square root.
        double mqe = 0.0;
        double quant_error = 0.0;
        
        for (int i = 0; i < winner_pos.length; i++) {
            int pos = winner_pos[i];
            if (pos >= 0) {
                quant_error = Math.sqrt(DistFunc.sqEucDist(data[i],units[pos]));
                mqe += quant_error;
            }
        }
        // An empty winner_pos gives 0/0, which is NaN.
        mqe = mqe/winner_pos.length;
        return mqe;
    }
    
}
