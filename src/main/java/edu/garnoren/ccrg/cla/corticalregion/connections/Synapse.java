package edu.garnoren.ccrg.cla.corticalregion.connections;

/**
 * A synapse from an input bit (proximal) or from a cell of the region (distal), with a permanence.
 */
public interface Synapse {

    /**
     * @return the row of the source: an input bit's row for a proximal synapse, a column's row in the
     * region for a distal one
     */
    int getSourceHeightPos();

    /**
     * @return the column of the source: an input bit's column for a proximal synapse, a column's
     * position across the region for a distal one
     */
    int getSourceWidthPos();

    /**
     * @return the source cell's index in its column (distal synapses only)
     */
    int getSourceColumn();

    double getPermanence();

    /**
     * This does not move the synapse into or out of a segment's connected set; callers have to do
     * that themselves.
     */
    void setPermanence(double permanence);
}
