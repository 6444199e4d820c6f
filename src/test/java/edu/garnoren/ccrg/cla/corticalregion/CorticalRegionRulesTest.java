/*
 * Checks the small rules the region builds on, outside full cycles: the k-th strongest choice used
 * in inhibition and the inclusive neighbourhood radius. It also covers the permanence threshold
 * and removal at zero, where segment updates queue by prediction order, linear boosting over a
 * column's activity window, and how a cell shifts current states to previous ones. Most tests
 * build columns or cells directly, while the permanence and queue tests start a seeded region
 * through the other test's start helper.
 */
package edu.garnoren.ccrg.cla.corticalregion;

import edu.garnoren.ccrg.cla.corticalregion.cells.Cell;
import edu.garnoren.ccrg.cla.corticalregion.cells.CellImpl;
import edu.garnoren.ccrg.cla.corticalregion.columns.Column;
import edu.garnoren.ccrg.cla.corticalregion.columns.ColumnImpl;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegmentImpl;
import edu.garnoren.ccrg.cla.corticalregion.connections.SegmentUpdate;
import edu.garnoren.ccrg.cla.corticalregion.connections.SegmentUpdateType;
import edu.garnoren.ccrg.cla.corticalregion.connections.Synapse;
import edu.garnoren.ccrg.cla.corticalregion.connections.SynapseImpl;
import edu.garnoren.ccrg.cla.example.CorticalRegionExample;
import edu.garnoren.ccrg.cla.strategies.DefaultBoostStrategy;
import edu.garnoren.ccrg.cla.utils.ClaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules the region's jobs rest on.
 */
public class CorticalRegionRulesTest {

    /**
     * Places the column at the same region and input position (h, w) with a window of 10 as its
     * last argument, the window the boost test below shows as 2.
     */
    static Column column(int h, int w, double boostedOverlap) {
        Column c = new ColumnImpl(h, w, h, w, 10);
        c.setBoostedOverlap(boostedOverlap);
        return c;
    }

    @Test
    public void kthColumnIsTheKthStrongestWhenThereIsRoom() {
        CorticalRegionImpl region = new CorticalRegionImpl();
        // With local column activity 2, the call yields the second highest boosted overlap, 0.3 of
        // 0.5, 0.3 and 0.1. An empty list, a second argument of 0, or an activity of 4 with only 3
        // neighbours all yield null.
        region.setLocalColumnActivity(2.0);
        List<Column> neighbors = new ArrayList<Column>(List.of(column(0, 0, 0.1), column(0, 1, 0.5), column(0, 2, 0.3)));
        assertEquals(0.3, region.getKthColumn(neighbors, 3).getBoostedOverlap(), 0);
        assertNull(region.getKthColumn(new ArrayList<Column>(), 3));
        assertNull(region.getKthColumn(neighbors, 0));
        region.setLocalColumnActivity(4.0);
        assertNull(region.getKthColumn(neighbors, 3));
    }

    @Test
    public void neighborsLieWithinTheRadiusInclusiveAndInsideTheRegion() {
        Column[][] grid = new Column[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                grid[i][j] = column(i, j, 0);
            }
        }
        // Distance is Euclidean and inclusive: from corner (0,0), radius 1 reaches the column
        // itself and two side neighbours (3), and radius sqrt(2) adds the diagonal (1,1) (4).
        assertEquals(3, ClaUtils.getNeighbors(grid[0][0], 1.0, grid).size());
        assertEquals(4, ClaUtils.getNeighbors(grid[0][0], Math.sqrt(2), grid).size());
        // The centre at radius 1 gets itself and its four side neighbours, but no diagonals.
        assertEquals(new HashSet<Column>(List.of(grid[1][1], grid[0][1], grid[1][0], grid[1][2], grid[2][1])),
                new HashSet<Column>(ClaUtils.getNeighbors(grid[1][1], 1.0, grid)));
        // A radius larger than the grid returns all 9 columns, as only existing columns are
        // searched.
        assertEquals(9, ClaUtils.getNeighbors(grid[1][1], 10.0, grid).size());
    }

    @Test
    public void permanenceConnectsAboveTheThresholdAndRemovesAtZero() {
        CorticalRegionImpl region = CorticalRegionImplTest.start(CorticalRegionExample.parameters());
        DendriteSegment ds = new DendriteSegmentImpl();
        Synapse rising = new SynapseImpl(0, 0, 0, 0.25);
        Synapse falling = new SynapseImpl(0, 1, 0, 0.75);
        Synapse spent = new SynapseImpl(0, 2, 0, 0.25);
        for (Synapse s : List.of(rising, falling, spent)) {
            ds.addPotentialSynapse(s);
        }
        ds.addConnectedSynapse(falling);
        ds.addConnectedSynapse(spent);
        // Rising reaches 0.75 and connects, while spent reaches 0 and leaves both sets.
        region.updatePermanence(rising, ds, 0.5);
        region.updatePermanence(falling, ds, -0.25);//at the threshold
        region.updatePermanence(spent, ds, -0.25);
        // Falling lands exactly on 0.5 and must disconnect yet stay potential, so connection needs
        // strictly more than 0.5.
        assertEquals(Set.of(rising), new HashSet<Synapse>(ds.getConnectedSynapses()));
        assertEquals(Set.of(rising, falling), new HashSet<Synapse>(ds.getPotentialSynapses()));
    }

    @Test
    public void segmentUpdatesQueueAtTheStepTheyAreVerified() {
        Map<String, Object> params = CorticalRegionExample.parameters();
        // A prediction order limit of 2 gives a queue of 3 steps.
        params.put("predictionOrderLimit", 2);
        CorticalRegionImpl region = CorticalRegionImplTest.start(params);
        DendriteSegment ds = region.cells[0][0][0].getDendriteSegments().iterator().next();
        List<Collection<SegmentUpdate>> queue = region.getPotentialSegmentUpdates();
        assertEquals(3, queue.size());
        // An order-1 new first-order update goes to step 0, an order-2 active prediction to step
        // 2, and an order-2 extending prediction to step 1 while still reporting order 2.
        assertTrue(queue.get(0).contains(region.storeSegmentUpdate(SegmentUpdateType.NEW_FIRST_ORDER, ds, 1, 0, 0, 0)));
        assertTrue(queue.get(2).contains(region.storeSegmentUpdate(SegmentUpdateType.ACTIVE_PREDICTION, ds, 2, 0, 0, 0)));
        SegmentUpdate extending = region.storeSegmentUpdate(SegmentUpdateType.EXTENDING_PREDICTION, ds, 2, 0, 0, 0);
        assertTrue(queue.get(1).contains(extending));
        assertEquals(2, extending.getPredictionOrder());
        // Temporal learning moves the extending update from step 1 to step 0 and keeps the queue
        // at 3 steps.
        region.performTemporalLearning();
        assertTrue(queue.get(0).contains(extending));
        assertEquals(3, queue.size());
    }

    @Test
    public void boostGrowsLinearlyBelowTheMinimumOfTheRecentActivity() {
        DefaultBoostStrategy strategy = new DefaultBoostStrategy();
        // Boost is 1 at or above the minimum; with slope 4 and a shortfall of 0.25, it is 1 + 4 *
        // 0.25 = 2.
        assertEquals(1.0, strategy.getBoostValue(0.5, 0.25), 0);
        assertEquals(1.0, strategy.getBoostValue(0.25, 0.25), 0);
        strategy.setSlope(4.0);
        assertEquals(2.0, strategy.getBoostValue(0.0, 0.25), 0);

        // A window of 2 averages the last two updates: true then false gives 0.5, and one more
        // false pushes out the true and gives 0.
        Column c = new ColumnImpl(0, 0, 0, 0, 2);
        c.updateActiveHistory(true);
        c.updateActiveHistory(false);
        assertEquals(0.5, c.getAverageActivity(), 0);
        c.updateActiveHistory(false);
        assertEquals(0.0, c.getAverageActivity(), 0);
    }

    @Test
    public void advancingTimeMovesCurrentStatesToPrevious() {
        Cell cell = new CellImpl();
        cell.setActiveCurrently(true);
        cell.setPredictedCurrently(true);
        cell.setLearningCurrently(true);
        cell.setStructurallyPredicted(true);
        // Each current flag moves to its previous flag and is cleared, structural prediction is
        // cleared too, and a second call with nothing current clears the previous flags.
        cell.advanceTime();
        assertTrue(cell.isActivePreviously() && cell.isPredictedPreviously() && cell.isLearningPreviously());
        assertFalse(cell.isActiveCurrently() || cell.isPredictedCurrently() || cell.isLearningCurrently() || cell.isStructurallyPredicted());
        cell.advanceTime();
        assertFalse(cell.isActivePreviously() || cell.isPredictedPreviously() || cell.isLearningPreviously());
    }
}
