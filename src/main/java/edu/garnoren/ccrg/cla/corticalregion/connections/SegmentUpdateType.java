package edu.garnoren.ccrg.cla.corticalregion.connections;

/**
 * Why a segment update was queued.
 */
public enum SegmentUpdateType {
    /** A learning cell's best matching segment learns the transition from the previous step. */
    NEW_FIRST_ORDER,
    /** An active segment's prediction is reinforced when it comes true. */
    ACTIVE_PREDICTION,
    /** A segment learns to predict one step further ahead. */
    EXTENDING_PREDICTION
}
