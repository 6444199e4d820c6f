package edu.garnoren.ccrg.cla.strategies;

/**
 * Updates a parameter of the spatial pooler, such as its local column activity. The region keeps one and
 * calls nothing on it.
 */
public interface ParameterUpdateStrategy {
}
