package edu.garnoren.ccrg.cla.corticalregion.connections;

import java.util.Collection;

/**
 * A queued change to a dendrite segment, performed once its prediction is verified.
 */
public interface SegmentUpdate {

    SegmentUpdateType getUpdateType();

    /**
     * @return the segment's synapses that were active when the update was queued
     */
    Collection<Synapse> getActiveSynapses();

    /**
     * The segment itself is returned, so performing the update changes the segment its cell holds.
     */
    DendriteSegment getDendriteSegment();

    /**
     * @return how many steps ahead the segment predicts once updated
     */
    int getPredictionOrder();
}
