/*
 * One unit of work-directory cleanup run by a WorkCleanerService.
 */
package org.ow2.jonas.workcleaner;

public interface CleanTask {

    void execute();
}
