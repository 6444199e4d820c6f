package edu.garnoren.ccrg.cla.corticalregion.cells;

import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;

import java.util.Collection;

/**
 * A cell of a column: its active, predicted and learning states in the current and the previous step,
 * and its distal dendrite segments.
 */
public interface Cell {

    /**
     * Only the current states have setters. The previous ones change only through advanceTime and
     * clearState, which keeps them a record of the last step.
     */
    boolean isActiveCurrently();

    void setActiveCurrently(boolean b);

    boolean isActivePreviously();

    boolean isPredictedCurrently();

    void setPredictedCurrently(boolean b);

    boolean isPredictedPreviously();

    boolean isLearningCurrently();

    void setLearningCurrently(boolean b);

    boolean isLearningPreviously();

    /**
     * @return whether an external prediction marked the cell predicted in the current step
     */
    boolean isStructurallyPredicted();

    /**
     * This holds for the current step only and has no previous counterpart.
     */
    void setStructurallyPredicted(boolean b);

    /**
     * Moves each current state to the previous step and clears the current ones.
     */
    void advanceTime();

    /**
     * Clears the current and the previous states.
     */
    void clearState();

    Collection<DendriteSegment> getDendriteSegments();

    void setDendriteSegments(Collection<DendriteSegment> segments);

    int getDendriteSegmentCount();
}
