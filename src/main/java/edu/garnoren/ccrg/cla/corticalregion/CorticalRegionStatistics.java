package edu.garnoren.ccrg.cla.corticalregion;

/**
 * Counters of one cycle of a cortical region, logged by its logRegionState and cleared each cycle.
 */
public class CorticalRegionStatistics {

    /** Average overlap percentage of the columns over the overlap threshold. */
    public double avgOverThresholdOverlapPercentage;
    /** Highest column boost in the cycle. */
    public double maxBoostInCycle;
    /** Columns whose proximal synapses were boosted. */
    public int columnsWithBoostedSynapses;
    /** Cells of active columns that were predicted in the previous step. */
    public double correctlyPredictingCells;
    /** Correctly predicting cells with an active segment. */
    public double activePredictingSegment;
    /** Correctly predicting cells whose active segment predicts for the next step. */
    public double activePredictingSequenceSegments;
    /** Such cells whose segment is active from previously learning cells. */
    public double learningActivePredictingSequenceSegments;
    /** Learning cells chosen because no predicting cell learned. */
    public double chosenLearningCellCount;
    /** Chosen learning cells with no segment over the learning threshold. */
    public double failedSequenceSegmentUpdates;
    /** Cells predicted by an active lateral segment. */
    public double laterallyPredictedCells;
    /** Cells predicted by an active lateral segment predicting for the next step. */
    public double oneOrderPredictedCells;
    /** Distal synapses grown. */
    public double distalSynapsesAdded;
    /** Synapses removed at a permanence of 0 or below. */
    public double distalSynapsesRemoved;
    /** Positive updates of new first order segments. */
    public double oneOrderPositiveUpdates;
    /** Negative updates of new first order segments. */
    public double oneOrderNegativeUpdates;
    /** Positive updates of active predicting segments. */
    public double activePredictionPositiveUpdates;
    /** Negative updates of active predicting segments. */
    public double activePredictionNegativeUpdates;
    /** Positive updates of extending predictions. */
    public double higherOrderPositiveUpdates;
    /** Negative updates of extending predictions. */
    public double higherOrderNegativeUpdates;
    /** Sum of the prediction orders of the performed updates. */
    public double predictionOrderSum;

    /**
     * Sets every counter to 0.
     */
    public void clearStatistics() {
        // Every counter of the class is reset here. A counter added to the class but left out of
        // this list would keep adding up across cycles instead of describing a single one.
        avgOverThresholdOverlapPercentage = 0;
        maxBoostInCycle = 0;
        columnsWithBoostedSynapses = 0;
        // This counter and the ones after it are doubles, so ratios between them divide without
        // integer truncation.
        correctlyPredictingCells = 0;
        activePredictingSegment = 0;
        activePredictingSequenceSegments = 0;
        learningActivePredictingSequenceSegments = 0;
        chosenLearningCellCount = 0;
        failedSequenceSegmentUpdates = 0;
        laterallyPredictedCells = 0;
        oneOrderPredictedCells = 0;
        distalSynapsesAdded = 0;
        distalSynapsesRemoved = 0;
        oneOrderPositiveUpdates = 0;
        oneOrderNegativeUpdates = 0;
        activePredictionPositiveUpdates = 0;
        activePredictionNegativeUpdates = 0;
        higherOrderPositiveUpdates = 0;
        higherOrderNegativeUpdates = 0;
        predictionOrderSum = 0;
    }
}
