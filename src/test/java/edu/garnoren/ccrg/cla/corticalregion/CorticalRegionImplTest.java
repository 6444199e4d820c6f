/*
 * Exercises each job of the region under JUnit, and each test builds a fresh region through the
 * example's startRegion on 64 inputs. Before starting, the factory's random source is seeded to 7,
 * so the synapse layout drawn during start repeats on every run. Some tests drive single steps by
 * hand (setupForCycle, then pooling, learning or cell updates). Others run whole cycles through
 * runCycle. Either way, results are read from the region's package-visible fields: cells,
 * activeColumns, overlappingColumns and inhibitionNeighbors. Input bits use the layout row * 8 +
 * position, and output bits use row * 16 + position * 2 + cell.
 */
package edu.garnoren.ccrg.cla.corticalregion;

import cern.colt.bitvector.BitVector;

import edu.garnoren.ccrg.cla.corticalregion.cells.Cell;
import edu.garnoren.ccrg.cla.corticalregion.cells.CellState;
import edu.garnoren.ccrg.cla.corticalregion.columns.Column;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegmentImpl;
import edu.garnoren.ccrg.cla.corticalregion.connections.SegmentUpdate;
import edu.garnoren.ccrg.cla.corticalregion.connections.SegmentUpdateType;
import edu.garnoren.ccrg.cla.corticalregion.connections.Synapse;
import edu.garnoren.ccrg.cla.corticalregion.connections.SynapseImpl;
import edu.garnoren.ccrg.cla.corticalregion.initialization.CorticalRegionFactory;
import edu.garnoren.ccrg.cla.example.CorticalRegionExample;
import edu.garnoren.ccrg.cla.gui.CorticalRegionAspect;
import edu.garnoren.ccrg.cla.logging.ClaMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * One test a job of the region, started as the example starts it, on 64-bit inputs (8 x 8 columns, 2 cells each).
 */
public class CorticalRegionImplTest {

    /** Starts a region on 64-bit inputs with a seeded random source. */
    static CorticalRegionImpl start(Map<String, Object> params) {
        // Seeding before startRegion makes whatever the factory's random source draws during start
        // the same each run, so checks on particular columns such as (7,7) stay stable.
        CorticalRegionFactory.getInstance().getRandom().setSeed(7);
        return CorticalRegionExample.startRegion(64, params);
    }

    /** A random input of 64 bits. */
    static BitVector pattern(Random random) {
        // Each of the 64 bits is on with probability one half, and a seeded Random gives the same
        // sequence of patterns every time.
        BitVector b = new BitVector(64);
        for (int i = 0; i < 64; i++) {
            b.put(i, random.nextBoolean());
        }
        return b;
    }

    /** An input whose top left quarter (rows and positions 0 to 3) is on. */
    static BitVector quarter() {
        // Uses the same row * 8 + position layout as isOn, so 16 of the 64 bits are on; for
        // example, row 2, position 3 sets bit 19.
        BitVector b = new BitVector(64);
        for (int h = 0; h < 4; h++) {
            for (int w = 0; w < 4; w++) {
                b.set(h * 8 + w);
            }
        }
        return b;
    }

    /**
     * Maps a proximal synapse's source coordinates to its input bit; for example, source (1, 2)
     * reads bit 10.
     */
    static boolean isOn(BitVector input, Synapse s) {
        return input.get(s.getSourceHeightPos() * 8 + s.getSourceWidthPos());
    }

    /**
     * From the example's parameters the region must have 64 columns of 2 cells each and one output
     * bit per cell, 64 * 2 = 128.
     */
    @Test
    public void buildsRegionFromDefinition() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        assertEquals(64, region.getColumnCount());
        assertEquals(2, region.getCellsPerColumn());
        assertEquals(128, region.getOutputDimensionality());
        for (Column[] row : region.getColumns()) {
            for (Column c : row) {
                // A column must have at least one potential synapse and at most 32 of the 64
                // inputs.
                assertTrue(c.getPotentialSynapseCount() > 0 && c.getPotentialSynapseCount() <= 32);
                for (Synapse s : c.getPotentialSynapses()) {
                    assertTrue(s.getSourceHeightPos() >= 0 && s.getSourceHeightPos() < 8 && s.getSourceWidthPos() >= 0 && s.getSourceWidthPos() < 8);
                    // Every source must lie within Euclidean distance 4 of the column's input
                    // position, a disc clipped by the 0 to 7 bounds checked just above.
                    assertTrue(Math.hypot(s.getSourceHeightPos() - c.getInputHeightPosition(), s.getSourceWidthPos() - c.getInputWidthPosition()) <= 4.0);
                    // Connected synapses must be exactly those above 0.5, so a synapse sitting at
                    // 0.5 itself must not be connected.
                    assertEquals(s.getPermanence() > 0.5, c.getConnectedSynapses().contains(s));
                }
                // Each cell must carry the 4 segments of dendritesPerCell, but only the first
                // segment's 200 initial synapses are counted.
                for (Cell cell : region.cells[c.getRegionHeightPosition()][c.getRegionWidthPosition()]) {
                    assertEquals(4, cell.getDendriteSegmentCount());
                    assertEquals(200, cell.getDendriteSegments().iterator().next().getPotentialSynapseCount());
                }
            }
        }
    }

    @Test
    public void spatialPoolingActivatesOverlappingWinners() {
        Map<String, Object> params = CorticalRegionExample.parameters();
        // Lowering the overlap threshold to 0.2 lets the quarter input leave some touched columns
        // over the threshold and some under it.
        params.put("columnOverlapThreshold", 0.2);
        CorticalRegionImpl region = start(params);
        BitVector input = quarter();
        region.setupForCycle(input);
        region.performSpatialPooling();
        boolean someUnderThreshold = false;
        Column strongest = null;
        for (Column[] row : region.getColumns()) {
            for (Column c : row) {
                double onBits = 0;
                for (Synapse s : c.getConnectedSynapses()) {
                    onBits += isOn(input, s) ? 1 : 0;
                }
                // Overlap is the number of connected synapses on an on bit divided by all
                // potential synapses, and the comparison is strict. For example, 5 of 20 gives
                // 0.25 and passes, while 4 of 20 gives exactly 0.2 and does not.
                boolean overThreshold = onBits / c.getPotentialSynapseCount() > 0.2;
                // Records that some column saw input yet fell short, showing that the threshold
                // filters columns rather than passing every touched one.
                someUnderThreshold |= onBits > 0 && !overThreshold;
                assertEquals(overThreshold, region.overlappingColumns.contains(c));
                // Keeps the first column with the highest boosted overlap, so ties go to the
                // earlier column in row order.
                if (strongest == null || c.getBoostedOverlap() > strongest.getBoostedOverlap()) {
                    strongest = c;
                }
            }
        }
        assertTrue(someUnderThreshold);
        // The strongest column overall must win, winners must be a subset of the overlapping
        // columns, and inhibition must drop at least one overlapping column.
        assertTrue(region.activeColumns.contains(strongest));
        assertTrue(region.overlappingColumns.containsAll(region.activeColumns));
        assertTrue(region.overlappingColumns.size() > region.activeColumns.size());
        // Every overlapping column that lost must have an inhibition neighbour with a strictly
        // higher boosted overlap.
        for (Column loser : region.overlappingColumns) {
            if (!region.activeColumns.contains(loser)) {
                boolean beaten = false;
                for (Column n : region.inhibitionNeighbors.get(loser)) {
                    beaten |= n.getBoostedOverlap() > loser.getBoostedOverlap();
                }
                assertTrue(beaten);
            }
        }
    }

    @Test
    public void spatialLearningMovesPermanencesAndBoostsInactiveColumns() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        BitVector input = quarter();
        region.setupForCycle(input);
        region.performSpatialPooling();
        // Any winner serves; its permanences are copied into a map before learning because
        // learning changes them in place and can remove synapses from the column.
        Column active = region.activeColumns.iterator().next();
        Map<Synapse, Double> before = new HashMap<Synapse, Double>();
        for (Synapse s : active.getPotentialSynapses()) {
            before.put(s, s.getPermanence());
        }
        region.performSpatialLearning();
        for (Map.Entry<Synapse, Double> e : before.entrySet()) {
            // Each potential synapse of a winner is expected to move by +0.1 when its source bit
            // is on and by -0.1 when it is off. For example, 0.55 on becomes 0.65, and 0.05 off
            // becomes -0.05.
            double expected = e.getValue() + (isOn(input, e.getKey()) ? 0.1 : -0.1);
            // A synapse whose expected value is 0 or below must have been removed from the column
            // rather than kept at a clamped value.
            if (expected > 0) {
                assertEquals(expected, e.getKey().getPermanence(), 1e-9);
            } else {
                assertFalse(active.getPotentialSynapses().contains(e.getKey()));
            }
        }
        // Picks a column that lost this cycle but has a winner among its inhibition neighbours,
        // keeping the last one found; the lines after rely on at least one existing.
        Column idle = null;
        for (Column c : region.inhibitionNeighbors.keySet()) {
            if (!region.activeColumns.contains(c) && !Collections.disjoint(region.inhibitionNeighbors.get(c), region.activeColumns)) {
                idle = c;
            }
        }
        region.updateColumnBoosting(idle);//every column's history now holds this cycle
        double boost = idle.getBoost();
        // An idle column next to a winner must be boosted above 1; under DefaultBoostStrategy this
        // means its average activity is below the minimum.
        assertTrue(boost > 1.0);
        // Going from the strategy's default slope of 10 to 20 must double the excess over 1, since
        // boost is 1 + slope * shortfall. For example, a shortfall of 0.05 gives 1.5 and then 2.0.
        region.setBoostSlope(20.0);
        region.updateColumnBoosting(idle);
        assertEquals(2 * (boost - 1.0), idle.getBoost() - 1.0, 1e-9);
    }

    @Test
    public void temporalPoolingBurstsUnpredictedColumnsAndPredictsFromActiveSegments() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        region.setupForCycle(quarter());
        region.performSpatialPooling();
        // Cells are updated right after pooling with no earlier cycle, and every cell of each
        // winning column is expected to be active.
        region.updateActiveCells();
        List<int[]> activeCells = new ArrayList<int[]>();
        for (Column c : region.activeColumns) {
            int learning = 0;
            for (int k = 0; k < 2; k++) {
                Cell cell = region.cells[c.getRegionHeightPosition()][c.getRegionWidthPosition()][k];
                assertTrue(cell.isActiveCurrently());
                learning += cell.isLearningCurrently() ? 1 : 0;
                activeCells.add(new int[]{c.getRegionHeightPosition(), c.getRegionWidthPosition(), k});
            }
            // In each such column exactly one of the two cells must be chosen to learn.
            assertEquals(1, learning);
        }
        // Builds 16 connected synapses at 0.6, cycling through the active cells so that sources
        // repeat when fewer than 16 are active. Sixteen is one more than the 15 active connected
        // synapses a segment must exceed to predict.
        DendriteSegment segment = new DendriteSegmentImpl();
        for (int n = 0; n < 16; n++) {
            int[] source = activeCells.get(n % activeCells.size());
            Synapse s = new SynapseImpl(source[0], source[1], source[2], 0.6);
            segment.addPotentialSynapse(s);
            segment.addConnectedSynapse(s);
        }
        // Replaces the segments of cell 1 in column (7,7) with this one segment, so that cell's
        // prediction can come only from it.
        region.setCell(7, 7, 1, Collections.singletonList(segment));
        region.updatePredictiveCells();
        assertTrue(region.cells[7][7][1].isPredictedCurrently());
        // The cell's prediction must also put its column among the currently predicted columns.
        assertTrue(region.getCurrentPredictedColumns().contains(region.getColumn(7, 7)));
    }

    @Test
    public void temporalLearningPredictsTheNextStepAndPunishesFailure() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        Random random = new Random(3);
        // Three random patterns repeated 20 times give the region a fixed sequence A, B, C, A, ...
        // to learn at order 1.
        BitVector[] sequence = {pattern(random), pattern(random), pattern(random)};
        for (int pass = 0; pass < 20; pass++) {
            for (BitVector input : sequence) {
                CorticalRegionExample.runCycle(region, input);
            }
        }
        for (BitVector input : sequence) {
            // The predicted columns are copied before each cycle because runCycle recomputes them,
            // and they must then equal exactly the columns that activate.
            Set<Column> predicted = new HashSet<Column>(region.getCurrentPredictedColumns());
            CorticalRegionExample.runCycle(region, input);
            assertEquals(region.getActiveColumns(), predicted);
        }
        // The active synapses of each predicting segment, before an input that was not predicted
        Map<Synapse, Double> before = new HashMap<Synapse, Double>();
        Map<Synapse, Column> target = new HashMap<Synapse, Column>();
        // After the sequence, the predicted columns are those expected for its first pattern. The
        // active synapses of every segment active on current cells are recorded with their column.
        for (Column c : region.getCurrentPredictedColumns()) {
            for (Cell cell : region.cells[c.getRegionHeightPosition()][c.getRegionWidthPosition()]) {
                for (DendriteSegment ds : cell.getDendriteSegments()) {
                    if (region.isSegmentActive(ds.getConnectedSynapses(), CellState.ActiveCurrent)) {
                        for (Synapse s : region.getActiveSynapses(ds.getPotentialSynapses(), CellState.ActiveCurrent)) {
                            before.put(s, s.getPermanence());
                            target.put(s, c);
                        }
                    }
                }
            }
        }
        // A new random pattern from the same Random breaks the sequence, so segments whose column
        // does not activate should be punished.
        CorticalRegionExample.runCycle(region, pattern(random));
        int punished = 0;
        for (Map.Entry<Synapse, Double> e : before.entrySet()) {
            if (!region.activeColumns.contains(target.get(e.getKey()))) {
                // Each punished synapse must have lost at least 0.1; the bound allows a further
                // loss, such as the 0.001 decay runCycle applies after learning.
                assertTrue(e.getKey().getPermanence() <= e.getValue() - 0.1 + 1e-9);
                punished++;
            }
        }
        // At least one prediction must fail, so that the check above is not empty.
        assertTrue(punished > 0);
    }

    @Test
    public void structuralPredictionMarksCellsAndPredictsInputBits() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        BitVector received = new BitVector(128);
        // Output index row * 16 + position * 2 + cell addresses row 1, position 2, cell 1, giving
        // 16 + 4 + 1 = 21.
        received.set(1 * 16 + 2 * 2 + 1);
        region.setReceivedStructuralPrediction(received);
        region.processStructuralPrediction();
        // Only the addressed cell may be marked, as both predicted and structurally predicted,
        // while its sibling cell 0 stays clear.
        assertTrue(region.cells[1][2][1].isPredictedCurrently() && region.cells[1][2][1].isStructurallyPredicted());
        assertFalse(region.cells[1][2][0].isPredictedCurrently() || region.cells[1][2][0].isStructurallyPredicted());

        // With column (3,4) forced as the only predicted column, the generated prediction must be
        // exactly the input bits of its connected proximal synapses.
        Column predicted = region.getColumn(3, 4);
        region.setCurrentPredictedColumns(Collections.singleton(predicted));
        BitVector expected = new BitVector(64);
        for (Synapse s : predicted.getConnectedSynapses()) {
            expected.set(s.getSourceHeightPos() * 8 + s.getSourceWidthPos());
        }
        assertEquals(expected, region.getGeneratedStructuralPrediction());
    }

    @Test
    public void outputHoldsActiveAndPredictedCells() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        CorticalRegionExample.runCycle(region, quarter());
        region.cells[7][7][1].setPredictedCurrently(true);//column 7,7 has no synapse to the quarter: not active
        region.computeOutput();
        BitVector output = region.getOutputSignal();
        // Bit 7 * 16 + 7 * 2 + 1 = 127, the last of the 128 bits, belongs to the forced cell.
        assertTrue(output.get(7 * 16 + 7 * 2 + 1));
        assertEquals(region.getOutputDimensionality(), output.size());
        int set = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                for (int k = 0; k < 2; k++) {
                    Cell cell = region.cells[i][j][k];
                    // Every output bit must equal the OR of its cell's active and predicted flags.
                    assertEquals(cell.isActiveCurrently() || cell.isPredictedCurrently(), output.get(i * 16 + j * 2 + k));
                    set += output.get(i * 16 + j * 2 + k) ? 1 : 0;
                }
            }
        }
        assertTrue(set > 0);
    }

    @Test
    public void decayLowersDistalPermanencesAndRemovesSpentSynapses() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        DendriteSegment segment = region.cells[0][0][0].getDendriteSegments().iterator().next();
        List<Synapse> synapses = new ArrayList<Synapse>(segment.getPotentialSynapses());
        // 0.0005 is below the 0.001 decay step, so this synapse must fall to zero or below and be
        // removed.
        synapses.get(0).setPermanence(0.0005);
        synapses.get(1).setPermanence(0.3);
        region.decay();
        assertFalse(segment.getPotentialSynapses().contains(synapses.get(0)));
        // 0.3 less 0.001 is 0.299, and at that value the synapse must not be connected.
        assertEquals(0.299, synapses.get(1).getPermanence(), 1e-9);
        assertFalse(segment.getConnectedSynapses().contains(synapses.get(1)));
    }

    @Test
    public void moduleContentShowsColumnsAttributesAndCells() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        CorticalRegionExample.runCycle(region, quarter());
        boolean[][] active = (boolean[][]) region.getModuleContent(CorticalRegionAspect.ActiveColumns);
        double[][] boost = (double[][]) region.getModuleContent(CorticalRegionAspect.ColumnBoost);
        // The boost aspect is expected to show each boost divided by the largest, with the largest
        // taken as at least 1.0. For example, boosts 1.0 and 2.5 show as 0.4 and 1.0.
        double maxBoost = 1.0;
        for (Column[] row : region.getColumns()) {
            for (Column c : row) {
                maxBoost = Math.max(maxBoost, c.getBoost());
            }
        }
        for (Column[] row : region.getColumns()) {
            for (Column c : row) {
                int i = c.getRegionHeightPosition();
                int j = c.getRegionWidthPosition();
                assertEquals(region.activeColumns.contains(c), active[i][j]);
                assertEquals(c.getBoost() / maxBoost, boost[i][j], 1e-9);
            }
        }
        // Cell aspects must return the region's own cells array, which assertSame checks by
        // identity.
        assertSame(region.cells, region.getModuleContent(CorticalRegionAspect.LearningCurrentlyCells));
        // With no aspect, or a null one, there is no content.
        assertNull(region.getModuleContent());
        assertNull(region.getModuleContent((Object) null));
    }

    @Test
    public void logsMeasuresOfTheCycle() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        Column a = region.getColumn(0, 0);
        Column b = region.getColumn(0, 1);
        Column c = region.getColumn(0, 2);
        // Three active columns, (0,0) to (0,2), and four columns predicted one step before, (0,1)
        // to (0,4), share two: b and c.
        region.activeColumns.addAll(List.of(a, b, c));
        region.onePreviousPredictedColumns.addAll(List.of(b, c, region.getColumn(0, 3), region.getColumn(0, 4)));
        DendriteSegment segment = region.cells[0][0][0].getDendriteSegments().iterator().next();
        // Queues two updates on one segment, one of them an active prediction.
        region.storeSegmentUpdate(SegmentUpdateType.NEW_FIRST_ORDER, segment, 1, 0, 0, 0);
        region.storeSegmentUpdate(SegmentUpdateType.ACTIVE_PREDICTION, segment, 1, 0, 0, 0);

        final Map<String, Object> logged = new HashMap<String, Object>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord r) {
                // Stores each record's second parameter under the message text before its first
                // colon, which must match the ClaMeasure name.
                logged.put(r.getMessage().substring(0, r.getMessage().indexOf(':')), r.getParameters()[1]);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(CorticalRegionImpl.class.getCanonicalName());
        logger.setLevel(Level.FINEST);
        logger.addHandler(handler);
        // The finally block removes the handler and resets the level even if logging throws;
        // setLevel(null) makes the logger inherit its parent's level again.
        try {
            region.logRegionState();
        } finally {
            logger.removeHandler(handler);
            logger.setLevel(null);
        }
        // Exactly one record is expected per ClaMeasure constant.
        assertEquals(ClaMeasure.values().length, logged.size());
        // Precision is 2 of 4 predicted, which is 0.5, and recall is 2 of 3 active, which is 2/3.
        // The F-score 2PR/(P+R) is (2/3)/(7/6), which is 4/7.
        assertEquals(0.5, (Double) logged.get(ClaMeasure._Column1OrderPrediction_Precision.name()), 1e-9);
        assertEquals(2.0 / 3, (Double) logged.get(ClaMeasure._Column1OrderPrediction_Recall.name()), 1e-9);
        assertEquals(4.0 / 7, (Double) logged.get(ClaMeasure._Column1OrderPrediction_FScore.name()), 1e-9);
        // Activity is 3 active columns of 64.
        assertEquals(3.0 / 64, (Double) logged.get(ClaMeasure._ColumnActivity.name()), 1e-9);
        // Two updates are queued in all, and one of them is an active prediction.
        assertEquals(2.0, (Double) logged.get(ClaMeasure.QueuedUpdates.name()), 0);
        assertEquals(1.0, (Double) logged.get(ClaMeasure.QueuedUpdates_ActivePrediction.name()), 0);
    }

    @Test
    public void clearingEmptiesColumnsCellsAndQueuedUpdates() {
        CorticalRegionImpl region = start(CorticalRegionExample.parameters());
        Random random = new Random(5);
        for (int n = 0; n < 3; n++) {
            // Three random cycles leave active, predicted and learning states, as well as queued
            // updates, for the clear to remove.
            CorticalRegionExample.runCycle(region, pattern(random));
        }
        region.clearRegionState();
        assertTrue(region.getActiveColumns().isEmpty());
        assertTrue(region.getCurrentPredictedColumns().isEmpty());
        assertTrue(region.getAllPredictedColumns().isEmpty());
        // Every step of the update queue must be empty, not just the first.
        for (Collection<SegmentUpdate> updates : region.getPotentialSegmentUpdates()) {
            assertTrue(updates.isEmpty());
        }
        for (Cell[][] row : region.cells) {
            for (Cell[] column : row) {
                for (Cell cell : column) {
                    assertFalse(cell.isActiveCurrently() || cell.isActivePreviously() || cell.isPredictedCurrently()
                            || cell.isPredictedPreviously() || cell.isLearningCurrently() || cell.isLearningPreviously());
                }
            }
        }
    }
}
