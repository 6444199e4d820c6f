package edu.garnoren.ccrg.cla.gui;

/**
 * What a view of the region shows: a column state, a column attribute or a cell state.
 */
public enum CorticalRegionAspect {
    /**
     * ColumnBoost comes as double[][] scaled by the largest boost, or by 1 if none is larger.
     * LearningCurrentlyCells comes as the region's own cell array.
     */
    OverlappingColumns,
    ActiveColumns,
    CurrentPredictedColumns,
    OnePreviousPredictedColumns,
    AverageColumnActivity,
    AverageColumnOverlap,
    ColumnBoost,
    ActiveCurrentlyCells,
    ActivePreviouslyCells,
    PredictedCurrentlyCells,
    PredictedPreviouslyCells,
    LearningCurrentlyCells,
    LearningPreviouslyCells,
    StructurallyPredictedCells
}
