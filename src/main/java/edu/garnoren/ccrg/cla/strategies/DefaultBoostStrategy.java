package edu.garnoren.ccrg.cla.strategies;

/**
 * Boost 1 at or above the minimum activity; below it, growing linearly with the shortfall.
 */
public class DefaultBoostStrategy implements BoostStrategy {

    /**
     * Boost added per unit of activity short of the minimum.
     */
    private double slope = 10.0;

    @Override
    public double getBoostValue(double averageActivity, double minActivity) {
        // Example: slope 4, minimum 0.25 and activity 0 give 1 + 4 * 0.25 = 2. An activity equal
        // to the minimum gives 1.
        return (averageActivity >= minActivity) ? 1.0 : 1.0 + slope * (minActivity - averageActivity);
    }

    /**
     * @param slope boost added per unit of activity short of the minimum
     */
    public void setSlope(double slope) {
        this.slope = slope;
    }
}
