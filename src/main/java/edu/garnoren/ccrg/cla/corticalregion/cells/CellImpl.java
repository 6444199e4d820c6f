package edu.garnoren.ccrg.cla.corticalregion.cells;

import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A cell with its states of two steps and its distal dendrite segments.
 */
public class CellImpl implements Cell {

    /** Active in the current step. */
    private boolean activeCurrently;
    /** Active in the previous step. */
    private boolean activePreviously;
    /** Predicted in the current step. */
    private boolean predictedCurrently;
    /** Predicted in the previous step. */
    private boolean predictedPreviously;
    /** Learning in the current step. */
    private boolean learningCurrently;
    /** Learning in the previous step. */
    private boolean learningPreviously;
    /** Whether an external prediction marked the cell predicted in the current step. */
    private boolean structurallyPredicted;
    /** Distal dendrite segments; each predicts the cell's activity. */
    private Collection<DendriteSegment> dendriteSegments = new ArrayList<DendriteSegment>();

    @Override
    public boolean isActiveCurrently() {
        return activeCurrently;
    }

    @Override
    public void setActiveCurrently(boolean b) {
        activeCurrently = b;
    }

    @Override
    public boolean isActivePreviously() {
        return activePreviously;
    }

    @Override
    public boolean isPredictedCurrently() {
        return predictedCurrently;
    }

    @Override
    public void setPredictedCurrently(boolean b) {
        predictedCurrently = b;
    }

    @Override
    public boolean isPredictedPreviously() {
        return predictedPreviously;
    }

    @Override
    public boolean isLearningCurrently() {
        return learningCurrently;
    }

    @Override
    public void setLearningCurrently(boolean b) {
        learningCurrently = b;
    }

    @Override
    public boolean isLearningPreviously() {
        return learningPreviously;
    }

    @Override
    public boolean isStructurallyPredicted() {
        return structurallyPredicted;
    }

    @Override
    public void setStructurallyPredicted(boolean b) {
        structurallyPredicted = b;
    }

    @Override
    public void advanceTime() {
        // The previous states are copied before the current ones are cleared. In the reverse order
        // this step's states would be lost and the previous ones would read false.
        activePreviously = activeCurrently;
        predictedPreviously = predictedCurrently;
        learningPreviously = learningCurrently;
        activeCurrently = false;
        predictedCurrently = false;
        learningCurrently = false;
        // This is cleared without a copy, so an external prediction counts only in the step it was
        // set for.
        structurallyPredicted = false;
    }

    @Override
    public void clearState() {
        // Two advances clear everything. The first moves the current states to the previous ones
        // and clears the current ones; the second copies those cleared values over the previous
        // ones.
        advanceTime();
        advanceTime();
    }

    @Override
    public Collection<DendriteSegment> getDendriteSegments() {
        return dendriteSegments;
    }

    @Override
    public void setDendriteSegments(Collection<DendriteSegment> segments) {
        // The caller's collection itself is kept, not a copy. A null here makes
        // getDendriteSegmentCount throw NullPointerException.
        dendriteSegments = segments;
    }

    @Override
    public int getDendriteSegmentCount() {
        return dendriteSegments.size();
    }
}
