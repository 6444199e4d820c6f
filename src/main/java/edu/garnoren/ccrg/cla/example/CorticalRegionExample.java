package edu.garnoren.ccrg.cla.example;

import cern.colt.bitvector.BitVector;

import edu.garnoren.ccrg.cla.corticalregion.CorticalRegionImpl;
import edu.garnoren.ccrg.cla.corticalregion.initialization.CorticalRegionDef;
import edu.garnoren.ccrg.cla.corticalregion.initialization.CorticalRegionFactory;
import edu.garnoren.ccrg.cla.gui.CorticalRegionAspect;
import edu.garnoren.ccrg.cla.strategies.DefaultBoostStrategy;
import edu.garnoren.ccrg.lida.framework.initialization.GlobalInitializer;
import edu.garnoren.ccrg.lida.framework.shared.ElementFactory;
import edu.garnoren.ccrg.lida.framework.strategies.LinearDecayStrategy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Does the LIDA host's part for one cortical region: starts it from a definition and runs it cycle by cycle
 * on patterns read from a file, printing what it computes.
 * Usage: CorticalRegionExample PATTERN_FILE PASSES, where each line of the file is one pattern of 0 and 1.
 */
public class CorticalRegionExample {

    /**
     * The logger of the cla packages, kept so its settings stay.
     */
    private static final Logger claLogger = Logger.getLogger("edu.garnoren.ccrg.cla");
    /**
     * Name of the region's definition.
     */
    private static final String DEF_NAME = "exampleRegion";
    /**
     * Amount the linear decay takes from a distal permanence each cycle.
     */
    private static final double DECAY_RATE = 0.001;

    /**
     * The parameters of the region and of its definition; the others keep their defaults. A segment needs
     * more than 'segmentLearningThreshold' (12) previously active synapses before it learns, and more than
     * 'distalDendriteActivationThreshold' (15) active connected ones to predict, so segments start with many
     * synapses. Predictions of one step ahead only.
     *
     * @return the parameters by name
     */
    public static Map<String, Object> parameters() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cellsPerColumn", 2);
        params.put("dendritesPerCell", 4);
        params.put("initialSynapsesPerDistalSegment", 200);
        params.put("predictionOrderLimit", 1);
        return params;
    }

    /**
     * Starts a region as the host does: shares the input's dimension, registers the strategies, adds the
     * definition and hands the parameters to the module.
     *
     * @param inputDimensionality the input's size, a square number
     * @param params              the parameters of the region and of its definition
     * @return the started region
     */
    public static CorticalRegionImpl startRegion(int inputDimensionality, Map<String, Object> params) {
        // Set before the region is created, so it is in place when init and initCorticalRegion
        // run. 64 gives 8 x 8 columns, as the tests use.
        GlobalInitializer.getInstance().setAttribute("inputSignalDimensionality", inputDimensionality);
        ElementFactory elementFactory = ElementFactory.getInstance();
        // Both strategies are registered under these names before the region starts, so they are
        // in the factory when it does.
        elementFactory.addStrategy("defaultBoostStrategy", new DefaultBoostStrategy());
        elementFactory.addStrategy("defaultClaDecay", new LinearDecayStrategy(DECAY_RATE));
        // Added under DEF_NAME, the name initCorticalRegion is given below.
        CorticalRegionFactory.getInstance().addCorticalRegionDef(new CorticalRegionDef(DEF_NAME, params));
        CorticalRegionImpl region = new CorticalRegionImpl();
        region.init(params);
        region.initCorticalRegion(DEF_NAME, true);
        return region;
    }

    /**
     * Runs one cycle of the region in the host's order.
     *
     * @param region the region
     * @param input  the cycle's input
     * @return the input bits the region predicts for the next cycle
     */
    public static BitVector runCycle(CorticalRegionImpl region, BitVector input) {
        // Order matters: the structural prediction is processed before computeOutput, so the cells
        // it predicts reach the output. The prediction is read after temporal learning and before
        // decay, which lowers distal permanences and drops synapses that reach zero.
        region.setupForCycle(input);
        region.performSpatialPooling();
        region.performSpatialLearning();
        region.updateActiveCells();
        region.updatePredictiveCells();
        region.processStructuralPrediction();
        region.computeOutput();
        region.performTemporalLearning();
        BitVector prediction = region.getGeneratedStructuralPrediction();
        region.decay();
        region.logRegionState();
        return prediction;
    }

    /** The indices (row * width + position across) of the columns set in a column state. */
    private static List<Integer> columnIndices(Object columnState) {
        // Only for column-state aspects, which come as boolean[][]. An attribute such as
        // ColumnBoost comes as double[][], and the cast throws ClassCastException.
        boolean[][] state = (boolean[][]) columnState;
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < state.length; i++) {
            for (int j = 0; j < state[i].length; j++) {
                if (state[i][j]) {
                    // Example: row 2, position 3 of an 8-wide region gives 19.
                    indices.add(i * state[i].length + j);
                }
            }
        }
        return indices;
    }

    /**
     * @param args the pattern file and the number of passes over it
     * @throws IOException if the pattern file can't be read
     */
    public static void main(String[] args) throws IOException {
        // Prints only the level and the message, one record a line.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
        ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(Level.FINE);
        claLogger.setLevel(Level.FINE);
        claLogger.addHandler(handler);
        // Keeps the records from also going to the parent loggers' handlers.
        claLogger.setUseParentHandlers(false);

        List<BitVector> patterns = new ArrayList<BitVector>();
        // An empty file throws at patterns.get(0) below. Any character but '1', a trailing space
        // included, reads as an off bit. Only the first line's length sets the input's size.
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            BitVector pattern = new BitVector(line.length());
            for (int i = 0; i < line.length(); i++) {
                pattern.put(i, line.charAt(i) == '1');
            }
            patterns.add(pattern);
        }
        // Zero or fewer passes start the region but run no cycle.
        int passes = Integer.parseInt(args[1]);

        CorticalRegionImpl region = startRegion(patterns.get(0).size(), parameters());
        for (int pass = 1; pass <= passes; pass++) {
            for (int p = 0; p < patterns.size(); p++) {
                BitVector prediction = runCycle(region, patterns.get(p));
                // Passes and patterns are counted from 1.
                System.out.println("pass " + pass + " pattern " + (p + 1)
                        + ": active columns " + columnIndices(region.getModuleContent(CorticalRegionAspect.ActiveColumns))
                        + "; predicted columns " + columnIndices(region.getModuleContent(CorticalRegionAspect.CurrentPredictedColumns))
                        + "; predicted input bits " + prediction.cardinality());
            }
        }
    }
}
