/*
 * Stand-in for the LIDA framework's GlobalInitializer. LIDA is the host program that loads this module;
 * no registry serves it, so this plain stand-in holds only the members the cortical region and its start call.
 */
package edu.garnoren.ccrg.lida.framework.initialization;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes the host shares among its modules.
 */
public class GlobalInitializer {

    /**
     * The one instance.
     */
    private static final GlobalInitializer instance = new GlobalInitializer();
    /**
     * Shared attributes, by name.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * @return the one instance
     */
    public static GlobalInitializer getInstance() {
        return instance;
    }

    /**
     * @param name the attribute's name
     * @return the attribute's value, or null if it was never set
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * @param name  the attribute's name
     * @param value the attribute's value
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
