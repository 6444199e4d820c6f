package edu.garnoren.ccrg.cla.strategies;

/**
 * Computes a column's boost from its average activity.
 */
public interface BoostStrategy {

    /**
     * @param averageActivity the column's average activity
     * @param minActivity     the activity below which the column is boosted
     * @return the column's boost
     */
    double getBoostValue(double averageActivity, double minActivity);
}
