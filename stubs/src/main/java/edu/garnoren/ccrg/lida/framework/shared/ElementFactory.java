/*
 * Stand-in for the LIDA framework's ElementFactory. LIDA is the host program that loads this module;
 * no registry serves it, so this plain stand-in holds only the members the cortical region and its start call.
 */
package edu.garnoren.ccrg.lida.framework.shared;

import edu.garnoren.ccrg.lida.framework.strategies.DecayStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategies registered by name.
 */
public class ElementFactory {

    /**
     * The one instance.
     */
    private static final ElementFactory instance = new ElementFactory();
    /**
     * Registered strategies, by name.
     */
    private final Map<String, Object> strategies = new HashMap<String, Object>();

    /**
     * @return the one instance
     */
    public static ElementFactory getInstance() {
        return instance;
    }

    /**
     * Registers a strategy under a name.
     *
     * @param name     the strategy's name
     * @param strategy the strategy
     */
    public void addStrategy(String name, Object strategy) {
        strategies.put(name, strategy);
    }

    /**
     * @param name the strategy's name
     * @return the strategy registered under that name, or null
     */
    public Object getStrategy(String name) {
        return strategies.get(name);
    }

    /**
     * @param name the decay strategy's name
     * @return the decay strategy registered under that name, or null
     */
    public DecayStrategy getDecayStrategy(String name) {
        return (DecayStrategy) strategies.get(name);
    }
}
