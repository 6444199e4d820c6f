package edu.garnoren.ccrg.cla.corticalregion.connections;

import java.util.Collection;

/**
 * A dendrite segment: its potential synapses, the connected ones among them, and how many steps ahead it
 * predicts.
 */
public interface DendriteSegment {

    Collection<Synapse> getPotentialSynapses();

    /**
     * @return the potential synapses whose permanence is above the connection threshold
     */
    Collection<Synapse> getConnectedSynapses();

    void addPotentialSynapse(Synapse s);

    /**
     * This adds to the connected set only. Callers add the synapse as potential first, which keeps
     * the connected synapses a subset of the potential ones.
     */
    void addConnectedSynapse(Synapse s);

    /**
     * The synapse stays potential and can be connected again later.
     */
    void removeConnectedSynapse(Synapse s);

    /**
     * Removes the synapse from the potential and the connected synapses.
     *
     * @param s the synapse
     */
    void removePotentialSynapse(Synapse s);

    int getPotentialSynapseCount();

    /**
     * @return how many steps ahead the segment predicts
     */
    int getPredictionTime();

    void setPredictionTime(int steps);

    /**
     * @return whether the segment predicts for the next step
     */
    boolean isPredictingForNextStep();
}
