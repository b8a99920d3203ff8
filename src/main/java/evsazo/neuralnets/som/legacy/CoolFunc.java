package evsazo.neuralnets.som.legacy;

public class CoolFunc implements Constants {
    
    /**
     * The two constant types keep the start value; any other unknown coolType leaves value at 0.0.
     */
    public static double getCooling(int coolType, double start, int step, int total) {
        double value = 0.0;
        switch (coolType) {
            // The radius decays toward 0.2, which it reaches when step equals total.
            case COOL_EXP_RAD: value = exponentialCooling(start,0.2,step,total);
                break;
            case COOL_LIN_RAD: value = linearCooling(start,step,total);
                break;
            // The learning rate decays toward 0.001 at step == total.
            case COOL_EXP_LRN: value = exponentialCooling(start,0.001,step,total);
                break;
            case COOL_LIN_LRN: value = linearCooling(start,step,total);
                break;
            case COOL_CONST_RAD:
            case COOL_CONST_LRN: value = start;
                break;
        }
        return value;
    }
    
    /**
         * Exponential cooling (Exponential descrease of learning rate= learning rule).
     * @param start Startvalue, e.g. starting delta, learning speed etc.
     * @param end Endvalue, e.g. learning speed at end of process, final delta
     * @param step Current step number
     * @param total Total number of steps
     * @return Current Value
     *
         */
	public static double exponentialCooling(double start, double end, int step, int total) {
		// Example: start 1.0, end 0.2, step 50 of 100 gives 0.2^0.5 ≈ 0.447. start must be nonzero
		// and total must be positive.
		return (start * Math.pow((end/start),(double)step/total));
    }
    
	public static double linearCooling(double start, int step, int total) {
		// Example: start 10, step 25, total 100 gives 7.5, and 0 at step == total. The cast avoids
		// integer division.
		return (start * (1 - (double)step/total));
	}
    
}
