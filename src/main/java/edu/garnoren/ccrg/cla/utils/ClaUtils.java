package edu.garnoren.ccrg.cla.utils;

import edu.garnoren.ccrg.cla.corticalregion.columns.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the cortical learning algorithm.
 */
public class ClaUtils {

    /**
     * @param c       the centre column
     * @param radius  the radius in column space, inclusive
     * @param columns the region's columns
     * @return a new list of every column within the radius of c, c included
     */
    public static List<Column> getNeighbors(Column c, double radius, Column[][] columns) {
        List<Column> neighbors = new ArrayList<Column>();
        for (Column[] row : columns) {
            for (Column other : row) {
                // Distance is Euclidean in region positions and includes the radius itself, so c
                // is always in the list for a radius of 0 or more. Example: a corner column with
                // radius 1 gets itself and two others.
                double dh = other.getRegionHeightPosition() - c.getRegionHeightPosition();
                double dw = other.getRegionWidthPosition() - c.getRegionWidthPosition();
                if (Math.sqrt(dh * dh + dw * dw) <= radius) {
                    neighbors.add(other);
                }
            }
        }
        return neighbors;
    }
}
