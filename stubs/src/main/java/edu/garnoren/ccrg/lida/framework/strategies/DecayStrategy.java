/*
 * Stand-in for the LIDA framework's DecayStrategy. LIDA is the host program that loads this module;
 * no registry serves it, so this plain stand-in holds only the member the cortical region calls.
 */
package edu.garnoren.ccrg.lida.framework.strategies;

/**
 * Lowers an activation-like value over time.
 */
public interface DecayStrategy {

    /**
     * @param current the current value
     * @param ticks   how many ticks passed
     * @return the decayed value
     */
    double decay(double current, long ticks);
}
