package edu.garnoren.ccrg.cla.corticalregion.columns;

import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;

/**
 * A column of the region, which is also its proximal dendrite segment. Columns order by boosted overlap,
 * highest first.
 */
public interface Column extends DendriteSegment, Comparable<Column> {

    /**
     * These are whole grid indices in the region, unlike the fractional input positions below.
     */
    int getRegionHeightPosition();

    int getRegionWidthPosition();

    /**
     * @return the row of the column's centre in input space
     */
    double getInputHeightPosition();

    /**
     * @return the position across of the column's centre in input space
     */
    double getInputWidthPosition();

    /**
     * Columns are ordered by this value, highest first, so sorting a list of columns puts the
     * highest boosted overlap at the front.
     */
    double getBoostedOverlap();

    void setBoostedOverlap(double overlap);

    double getBoost();

    void setBoost(double boost);

    /**
     * @param active whether the column survived inhibition in this cycle
     */
    void updateActiveHistory(boolean active);

    /**
     * @param overlapping whether the column had overlap in this cycle
     */
    void updateOverlapHistory(boolean overlapping);

    /**
     * @return the share of recent cycles in which the column was active
     */
    double getAverageActivity();

    /**
     * @return the share of recent cycles in which the column had overlap
     */
    double getAverageOverlap();
}
