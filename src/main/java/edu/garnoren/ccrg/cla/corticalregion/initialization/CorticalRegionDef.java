package edu.garnoren.ccrg.cla.corticalregion.initialization;

import java.util.Map;

/**
 * A named definition of a region's structure, read from a parameter map with defaults, as the region reads
 * its own parameters, so one map can serve both.
 */
public class CorticalRegionDef {

    /** The definition's name. */
    private final String name;
    /** The parameters, by name. */
    private final Map<String, ?> params;

    /**
     * @param name   the definition's name
     * @param params parameters by name, of type Double or Integer
     */
    public CorticalRegionDef(String name, Map<String, ?> params) {
        this.name = name;
        // The caller's map is kept, not copied, and read on each call, so later changes to it show
        // in every getter.
        this.params = params;
    }

    /** The parameter's value, or the default if it was not given. */
    private Object get(String param, Object defaultValue) {
        Object value = params.get(param);
        // A parameter mapped to null takes the default, just as a missing one does.
        return (value == null) ? defaultValue : value;
    }

    public String getName() {
        return name;
    }

    /**
     * @return number of cells in each column
     */
    public int getCellsPerColumn() {
        // The cast needs an Integer value; a Double such as 4.0 throws ClassCastException.
        return (Integer) get("cellsPerColumn", 4);
    }

    /**
     * @return number of distal dendrite segments each cell starts with
     */
    public int getDendritesPerCell() {
        return (Integer) get("dendritesPerCell", 4);
    }

    /**
     * @return number of synapses each distal segment starts with, to other cells of the region
     */
    public int getInitialSynapsesPerDistalSegment() {
        return (Integer) get("initialSynapsesPerDistalSegment", 20);
    }

    /**
     * @param inputSize the input's height or width
     * @return the region's height or width for that input, by the ratio 'regionToInputRatio'
     */
    public int getRegionSize(int inputSize) {
        // The ratio must be a Double. Input 10 with ratio 0.25 gives round(2.5) = 3; input 1 with
        // ratio 0.1 rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(inputSize * (Double) get("regionToInputRatio", 1.0)));
    }

    /**
     * @return number of potential proximal synapses of each column
     */
    public int getProximalSynapsesPerColumn() {
        return (Integer) get("proximalSynapsesPerColumn", 32);
    }

    /**
     * @return radius, in input space, around a column's centre within which its proximal synapses lie
     */
    public double getProximalSynapseRadius() {
        // The value must be a Double; an Integer such as 4 throws ClassCastException.
        return (Double) get("proximalSynapseRadius", 4.0);
    }

    /**
     * @return synapses with a permanence above this threshold are connected
     */
    public double getSynapseConnectionThreshold() {
        return (Double) get("synapseConnectionThreshold", 0.5);
    }

    /**
     * @return initial permanences lie within this distance of the connection threshold
     */
    public double getInitialPermanenceRange() {
        return (Double) get("initialPermanenceRange", 0.1);
    }

    /**
     * @return how many recent cycles a column's average activity and overlap cover
     */
    public int getColumnHistorySize() {
        return (Integer) get("columnHistorySize", 100);
    }
}
