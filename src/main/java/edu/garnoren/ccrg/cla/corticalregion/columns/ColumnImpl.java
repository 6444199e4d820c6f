package edu.garnoren.ccrg.cla.corticalregion.columns;

import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegmentImpl;

import java.util.LinkedList;

/**
 * A column at a fixed place in the region and in its input, keeping a window of its recent activity and
 * overlap.
 */
public class ColumnImpl extends DendriteSegmentImpl implements Column {

    /** Row of the column in the region. */
    private final int regionHeightPosition;
    /** Position across of the column in the region. */
    private final int regionWidthPosition;
    /** Row of the column's centre in input space. */
    private final double inputHeightPosition;
    /** Position across of the column's centre in input space. */
    private final double inputWidthPosition;
    /** How many recent cycles the averages cover. */
    private final int historySize;
    /** Whether the column was active, for each recent cycle. */
    private final LinkedList<Boolean> activeHistory = new LinkedList<Boolean>();
    /** Whether the column had overlap, for each recent cycle. */
    private final LinkedList<Boolean> overlapHistory = new LinkedList<Boolean>();
    /** Overlap with the input times the boost, 0 under the overlap threshold. */
    private double boostedOverlap;
    /** Factor on the overlap that favours columns of low activity. */
    private double boost = 1.0;

    /**
     * @param regionHeightPosition row of the column in the region
     * @param regionWidthPosition  position across of the column in the region
     * @param inputHeightPosition  row of the column's centre in input space
     * @param inputWidthPosition   position across of the column's centre in input space
     * @param historySize          how many recent cycles the averages cover
     */
    public ColumnImpl(int regionHeightPosition, int regionWidthPosition, double inputHeightPosition,
                      double inputWidthPosition, int historySize) {
        this.regionHeightPosition = regionHeightPosition;
        this.regionWidthPosition = regionWidthPosition;
        this.inputHeightPosition = inputHeightPosition;
        this.inputWidthPosition = inputWidthPosition;
        // With a historySize of 0 or less, each record empties the window again, so both averages
        // stay 0.
        this.historySize = historySize;
    }

    @Override
    public int getRegionHeightPosition() {
        return regionHeightPosition;
    }

    @Override
    public int getRegionWidthPosition() {
        return regionWidthPosition;
    }

    @Override
    public double getInputHeightPosition() {
        return inputHeightPosition;
    }

    @Override
    public double getInputWidthPosition() {
        return inputWidthPosition;
    }

    @Override
    public double getBoostedOverlap() {
        return boostedOverlap;
    }

    @Override
    public void setBoostedOverlap(double overlap) {
        boostedOverlap = overlap;
    }

    @Override
    public double getBoost() {
        return boost;
    }

    @Override
    public void setBoost(double boost) {
        this.boost = boost;
    }

    @Override
    public void updateActiveHistory(boolean active) {
        record(activeHistory, active);
    }

    @Override
    public void updateOverlapHistory(boolean overlapping) {
        record(overlapHistory, overlapping);
    }

    @Override
    public double getAverageActivity() {
        return share(activeHistory);
    }

    @Override
    public double getAverageOverlap() {
        return share(overlapHistory);
    }

    /** Adds a cycle to a history, dropping the oldest beyond the window. */
    private void record(LinkedList<Boolean> history, boolean value) {
        history.addLast(value);
        // One removal is enough because each call adds one entry. For a historySize of 1 or more,
        // the window never holds more than historySize entries.
        if (history.size() > historySize) {
            history.removeFirst();
        }
    }

    /** The share of true in a history; 0 when it is empty. */
    private static double share(LinkedList<Boolean> history) {
        // The count is made afresh on every call, so each average costs time in proportion to the
        // window.
        int count = 0;
        for (boolean b : history) {
            if (b) {
                count++;
            }
        }
        // Until the window fills, the share is over the cycles recorded so far: 3 active of 4
        // recorded gives 0.75 even with a window of 100.
        return history.isEmpty() ? 0.0 : (double) count / history.size();
    }

    /** Orders by boosted overlap, highest first. */
    @Override
    public int compareTo(Column other) {
        // The arguments are swapped to order highest first. Distinct columns with equal boosted
        // overlap compare as 0, so a sorted set keeps only one of them; a NaN overlap sorts first.
        return Double.compare(other.getBoostedOverlap(), boostedOverlap);
    }
}
