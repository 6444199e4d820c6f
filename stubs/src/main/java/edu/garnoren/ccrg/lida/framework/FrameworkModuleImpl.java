/*
 * Stand-in for the LIDA framework's FrameworkModuleImpl. LIDA is the host program that loads this module;
 * no registry serves it, so this plain stand-in holds only the members the cortical region calls.
 */
package edu.garnoren.ccrg.lida.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * A module of the host: keeps the parameters the host hands it in {@link #init(Map)}.
 */
public abstract class FrameworkModuleImpl {

    /**
     * The module's parameters, by name. Values are Double, Integer or String.
     */
    private final Map<String, Object> parameters = new HashMap<String, Object>();

    /**
     * Keeps the module's parameters; the host's call.
     *
     * @param params parameters by name
     */
    public void init(Map<String, ?> params) {
        parameters.putAll(params);
    }

    /**
     * Returns the kept value of a parameter.
     *
     * @param name         the parameter's name
     * @param defaultValue returned when the parameter was not given
     * @return the kept value, or the default
     */
    public Object getParam(String name, Object defaultValue) {
        Object value = parameters.get(name);
        return (value == null) ? defaultValue : value;
    }
}
