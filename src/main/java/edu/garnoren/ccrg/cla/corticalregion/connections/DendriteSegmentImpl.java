package edu.garnoren.ccrg.cla.corticalregion.connections;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A dendrite segment. Its synapse sets may be changed while they are iterated.
 */
public class DendriteSegmentImpl implements DendriteSegment {

    /** Synapses that may connect. */
    private final Collection<Synapse> potentialSynapses = Collections.newSetFromMap(new ConcurrentHashMap<Synapse, Boolean>());
    /** The potential synapses that are connected. */
    private final Collection<Synapse> connectedSynapses = Collections.newSetFromMap(new ConcurrentHashMap<Synapse, Boolean>());
    /** How many steps ahead the segment predicts; a new segment predicts the next step. */
    private int predictionTime = 1;

    @Override
    public Collection<Synapse> getPotentialSynapses() {
        // This returns the live set itself. Being backed by ConcurrentHashMap, it can be changed
        // while iterated without ConcurrentModificationException, but an iteration may or may not
        // see those changes.
        return potentialSynapses;
    }

    @Override
    public Collection<Synapse> getConnectedSynapses() {
        return connectedSynapses;
    }

    @Override
    public void addPotentialSynapse(Synapse s) {
        potentialSynapses.add(s);
    }

    @Override
    public void addConnectedSynapse(Synapse s) {
        connectedSynapses.add(s);
    }

    @Override
    public void removeConnectedSynapse(Synapse s) {
        connectedSynapses.remove(s);
    }

    @Override
    public void removePotentialSynapse(Synapse s) {
        // Removing from both sets keeps the connected set inside the potential one.
        potentialSynapses.remove(s);
        connectedSynapses.remove(s);
    }

    @Override
    public int getPotentialSynapseCount() {
        return potentialSynapses.size();
    }

    @Override
    public int getPredictionTime() {
        return predictionTime;
    }

    @Override
    public void setPredictionTime(int steps) {
        predictionTime = steps;
    }

    @Override
    public boolean isPredictingForNextStep() {
        // Only exactly 1 counts; a time of 0 or less is not the next step either.
        return predictionTime == 1;
    }
}
