package edu.garnoren.ccrg.cla.corticalregion.connections;

import java.util.Collection;

/**
 * A segment update with the position of the cell that owns the segment.
 */
public class SegmentUpdateImpl implements SegmentUpdate {

    /** Why the update was queued. */
    private SegmentUpdateType updateType;
    /** The segment's synapses that were active when the update was queued. */
    private Collection<Synapse> activeSynapses;
    /** The segment to update. */
    private DendriteSegment dendriteSegment;
    /** How many steps ahead the segment predicts once updated. */
    private int predictionTime;
    /** Row of the cell's column. */
    private int cellHeight;
    /** Position across of the cell's column. */
    private int cellWidth;
    /** Index of the cell in its column. */
    private int cellColumn;

    @Override
    public SegmentUpdateType getUpdateType() {
        return updateType;
    }

    /**
     * Fields start as null or 0. An update never given setCellLocation points at cell 0 of the
     * column at 0, 0.
     */
    public void setUpdateType(SegmentUpdateType type) {
        updateType = type;
    }

    @Override
    public Collection<Synapse> getActiveSynapses() {
        return activeSynapses;
    }

    public void setActiveSynapses(Collection<Synapse> synapses) {
        // The caller's collection itself is kept, so later changes to it show in the update.
        activeSynapses = synapses;
    }

    @Override
    public DendriteSegment getDendriteSegment() {
        return dendriteSegment;
    }

    public void setDendriteSegment(DendriteSegment ds) {
        dendriteSegment = ds;
    }

    @Override
    public int getPredictionOrder() {
        // This returns the value set through setPredictionTime; both names refer to one field.
        return predictionTime;
    }

    /**
     * @param steps how many steps ahead the segment predicts once updated
     */
    public void setPredictionTime(int steps) {
        predictionTime = steps;
    }

    /**
     * @param h row of the cell's column
     * @param w position across of the cell's column
     * @param k index of the cell in its column
     */
    public void setCellLocation(int h, int w, int k) {
        // k is stored in cellColumn and read back by getCellColumn. It is the cell's index in its
        // column, as in Synapse.getSourceColumn.
        cellHeight = h;
        cellWidth = w;
        cellColumn = k;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellColumn() {
        return cellColumn;
    }
}
