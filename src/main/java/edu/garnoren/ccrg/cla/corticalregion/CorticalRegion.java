package edu.garnoren.ccrg.cla.corticalregion;

import cern.colt.bitvector.BitVector;

/**
 * A cortical region of the HTM Cortical Learning Algorithm, as other modules see it.
 */
public interface CorticalRegion {

    /**
     * Sets the input from external sources predicting future input, one bit per cell.
     *
     * @param b the prediction, indexed as the output signal
     */
    void setReceivedStructuralPrediction(BitVector b);

    /**
     * @return one bit per cell, set for each active or predicted cell
     */
    BitVector getOutputSignal();

    /**
     * @return the number of columns in the region
     */
    int getColumnCount();

    /**
     * @return the number of cells in each column
     */
    int getCellsPerColumn();

    /**
     * @return the size of the output signal
     */
    int getOutputDimensionality();
}
