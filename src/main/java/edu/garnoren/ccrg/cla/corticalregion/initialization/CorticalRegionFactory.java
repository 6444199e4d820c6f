package edu.garnoren.ccrg.cla.corticalregion.initialization;

import edu.garnoren.ccrg.cla.corticalregion.cells.Cell;
import edu.garnoren.ccrg.cla.corticalregion.cells.CellImpl;
import edu.garnoren.ccrg.cla.corticalregion.columns.Column;
import edu.garnoren.ccrg.cla.corticalregion.columns.ColumnImpl;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegment;
import edu.garnoren.ccrg.cla.corticalregion.connections.DendriteSegmentImpl;
import edu.garnoren.ccrg.cla.corticalregion.connections.Synapse;
import edu.garnoren.ccrg.cla.corticalregion.connections.SynapseImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds the columns and cells of a region from a named CorticalRegionDef.
 */
public class CorticalRegionFactory {

    /**
     * The one instance.
     */
    private static final CorticalRegionFactory instance = new CorticalRegionFactory();
    /**
     * Definitions, by name.
     */
    private final Map<String, CorticalRegionDef> regionDefs = new HashMap<String, CorticalRegionDef>();
    /**
     * The random source shared by the factory and the regions.
     */
    private final Random random = new Random();

    /**
     * @return the one instance
     */
    public static CorticalRegionFactory getInstance() {
        return instance;
    }

    /**
     * Keeps a definition under its name.
     *
     * @param def the definition
     */
    public void addCorticalRegionDef(CorticalRegionDef def) {
        // A definition under a name already kept replaces the earlier one.
        regionDefs.put(def.getName(), def);
    }

    /**
     * @param name the definition's name
     * @return the definition kept under that name, or null
     */
    public CorticalRegionDef getCorticalRegionDef(String name) {
        return regionDefs.get(name);
    }

    public Random getRandom() {
        return random;
    }

    /**
     * Builds the columns of a region for an input. Each column is centred on the matching place of the
     * input and has potential synapses to input bits within the definition's radius of that centre.
     *
     * @param defName     the definition's name
     * @param inputHeight the input's height
     * @param inputWidth  the input's width
     * @return the columns, indexed by their place in the region
     */
    public Column[][] getColumns(String defName, int inputHeight, int inputWidth) {
        // An unknown name leaves def null, and the next line throws NullPointerException.
        CorticalRegionDef def = regionDefs.get(defName);
        int regionHeight = def.getRegionSize(inputHeight);
        int regionWidth = def.getRegionSize(inputWidth);
        double radius = def.getProximalSynapseRadius();
        Column[][] columns = new Column[regionHeight][regionWidth];
        for (int i = 0; i < regionHeight; i++) {
            for (int j = 0; j < regionWidth; j++) {
                // The columns are centred evenly over the input, each in the middle of its share
                // of it. Input height 10 and region height 5 give row centres 0.5, 2.5, 4.5, 6.5
                // and 8.5.
                double centreHeight = (i + 0.5) * inputHeight / regionHeight - 0.5;
                double centreWidth = (j + 0.5) * inputWidth / regionWidth - 0.5;
                Column column = new ColumnImpl(i, j, centreHeight, centreWidth, def.getColumnHistorySize());
                List<int[]> inputBits = new ArrayList<int[]>();
                // The bounds clip the square around the centre to the input. The hypot test below
                // then keeps only the bits inside the circle of the radius.
                for (int h = Math.max(0, (int) Math.ceil(centreHeight - radius)); h <= Math.min(inputHeight - 1, centreHeight + radius); h++) {
                    for (int w = Math.max(0, (int) Math.ceil(centreWidth - radius)); w <= Math.min(inputWidth - 1, centreWidth + radius); w++) {
                        if (Math.hypot(h - centreHeight, w - centreWidth) <= radius) {
                            inputBits.add(new int[]{h, w});
                        }
                    }
                }
                // Shuffling and taking the first bits picks them at random without repeats. A
                // column with fewer bits in reach than the definition asks for gets all of them.
                Collections.shuffle(inputBits, random);
                for (int[] bit : inputBits.subList(0, Math.min(inputBits.size(), def.getProximalSynapsesPerColumn()))) {
                    // Proximal synapses take 0 as the cell index.
                    addSynapse(column, bit[0], bit[1], 0, def);
                }
                columns[i][j] = column;
            }
        }
        return columns;
    }

    /**
     * Builds the cells of a region, each with the definition's number of distal segments, each segment with
     * synapses to other cells of the region, chosen at random.
     *
     * @param defName      the definition's name
     * @param regionHeight the region's height
     * @param regionWidth  the region's width
     * @return the cells, indexed by their column's place and their index in it
     */
    public Cell[][][] getCells(String defName, int regionHeight, int regionWidth) {
        CorticalRegionDef def = regionDefs.get(defName);
        int cellsPerColumn = def.getCellsPerColumn();
        int cellCount = regionHeight * regionWidth * cellsPerColumn;
        Cell[][][] cells = new Cell[regionHeight][regionWidth][cellsPerColumn];
        for (int i = 0; i < regionHeight; i++) {
            for (int j = 0; j < regionWidth; j++) {
                for (int k = 0; k < cellsPerColumn; k++) {
                    // This is the flat index in row-major order, the same order the source is
                    // decoded from below.
                    int index = (i * regionWidth + j) * cellsPerColumn + k;
                    Collection<DendriteSegment> segments = new ArrayList<DendriteSegment>();
                    for (int d = 0; d < def.getDendritesPerCell(); d++) {
                        DendriteSegment segment = new DendriteSegmentImpl();
                        for (int s = 0; s < def.getInitialSynapsesPerDistalSegment(); s++) {
                            // Drawing from one value fewer and stepping over the cell's own index
                            // makes every other cell equally likely: for index 5, a draw of 5
                            // becomes 6 and a draw of 4 stays 4. The same source can be drawn
                            // twice for one segment. A region of one cell makes nextInt(0) throw
                            // IllegalArgumentException.
                            int source = random.nextInt(cellCount - 1);
                            source += (source >= index) ? 1 : 0;//any cell but this one
                            // With width 3 and 4 cells per column, source 29 decodes to row 29 /
                            // 12 = 2, across (29 / 4) % 3 = 1, and cell 29 % 4 = 1.
                            addSynapse(segment, source / (regionWidth * cellsPerColumn), (source / cellsPerColumn) % regionWidth, source % cellsPerColumn, def);
                        }
                        segments.add(segment);
                    }
                    cells[i][j][k] = new CellImpl();
                    cells[i][j][k].setDendriteSegments(segments);
                }
            }
        }
        return cells;
    }

    /**
     * @param i          row of the source cell's column
     * @param j          position across of the source cell's column
     * @param k          index of the source cell in its column
     * @param permanence the initial permanence
     * @return a distal synapse from that cell
     */
    public Synapse getSynapse(int i, int j, int k, double permanence) {
        return new SynapseImpl(i, j, k, permanence);
    }

    /** Adds a synapse with a permanence near the connection threshold, connected if above it. */
    private void addSynapse(DendriteSegment segment, int h, int w, int k, CorticalRegionDef def) {
        double threshold = def.getSynapseConnectionThreshold();
        // Permanences are uniform around the threshold. Threshold 0.5 and range 0.1 give values
        // from 0.4 up to just under 0.6, about half of them connected.
        Synapse s = getSynapse(h, w, k, threshold + (2 * random.nextDouble() - 1) * def.getInitialPermanenceRange());
        segment.addPotentialSynapse(s);
        // The test is strictly above, so a permanence exactly at the threshold leaves the synapse
        // only potential.
        if (s.getPermanence() > threshold) {
            segment.addConnectedSynapse(s);
        }
    }
}
