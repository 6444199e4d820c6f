/*
 * Stand-in for the LIDA framework's TaskManager. LIDA is the host program that loads this module and
 * advances its ticks; no registry serves it, so this plain stand-in holds only the member the cortical
 * region calls. No task manager runs here, so the tick stays at 0 (the region's log messages show only {1}).
 */
package edu.garnoren.ccrg.lida.framework.tasks;

/**
 * The host's clock.
 */
public class TaskManager {

    /**
     * @return the tick the host is at: 0, as no task manager runs here
     */
    public static long getCurrentTick() {
        // Always 0 here; LIDA's tick advances.
        return 0;
    }
}
