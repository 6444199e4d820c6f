package edu.garnoren.ccrg.cla.corticalregion.cells;

/**
 * Which state of a cell a synapse's activity is read from.
 */
public enum CellState {
    /**
     * LearningPrevious is the only learning state read, and only from the previous step.
     */
    ActiveCurrent,
    ActivePrevious,
    LearningPrevious
}
