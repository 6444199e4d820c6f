package edu.garnoren.ccrg.cla.corticalregion.connections;

/**
 * A synapse at a fixed source with a changing permanence.
 */
public class SynapseImpl implements Synapse {

    /** Row of the source. */
    private final int sourceHeightPos;
    /** Position of the source across. */
    private final int sourceWidthPos;
    /** Index of the source cell in its column; 0 for a proximal synapse. */
    private final int sourceColumn;
    /** How established the synapse is; connected above the region's threshold. */
    private double permanence;

    /**
     * @param sourceHeightPos row of the source
     * @param sourceWidthPos  position of the source across
     * @param sourceColumn    index of the source cell in its column; 0 for a proximal synapse
     * @param permanence      the initial permanence
     */
    public SynapseImpl(int sourceHeightPos, int sourceWidthPos, int sourceColumn, double permanence) {
        // equals and hashCode are not overridden, so the segments' hash sets tell synapses apart
        // by identity. One segment can therefore hold two synapses from the same source.
        this.sourceHeightPos = sourceHeightPos;
        this.sourceWidthPos = sourceWidthPos;
        this.sourceColumn = sourceColumn;
        this.permanence = permanence;
    }

    @Override
    public int getSourceHeightPos() {
        return sourceHeightPos;
    }

    @Override
    public int getSourceWidthPos() {
        return sourceWidthPos;
    }

    @Override
    public int getSourceColumn() {
        return sourceColumn;
    }

    @Override
    public double getPermanence() {
        return permanence;
    }

    @Override
    public void setPermanence(double permanence) {
        // The value is stored as given, with no clamping to any range.
        this.permanence = permanence;
    }
}
