/*
 * Registry of clean tasks plus a call that runs them.
 */
package org.ow2.jonas.workcleaner;

public interface WorkCleanerService {

    void registerTask(CleanTask cleanTask);

    void executeTasks();
}
