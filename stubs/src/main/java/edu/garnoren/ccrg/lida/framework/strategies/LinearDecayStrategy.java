/*
 * Stand-in for the LIDA framework's linear decay. LIDA is the host program that loads this module;
 * no registry serves it, so this plain stand-in is the one decay strategy its start registers.
 */
package edu.garnoren.ccrg.lida.framework.strategies;

/**
 * Decays a value by a fixed rate per tick, not below 0.
 */
public class LinearDecayStrategy implements DecayStrategy {

    /**
     * Amount subtracted per tick.
     */
    private final double rate;

    /**
     * @param rate amount subtracted per tick
     */
    public LinearDecayStrategy(double rate) {
        this.rate = rate;
    }

    @Override
    public double decay(double current, long ticks) {
        return Math.max(0.0, current - rate * ticks);
    }
}
