// Plain stand-in for the JOnAS server's work cleaner service.
package org.ow2.jonas.stub;

import java.util.ArrayList;
import java.util.List;

import org.ow2.jonas.workcleaner.CleanTask;
import org.ow2.jonas.workcleaner.WorkCleanerService;

public class WorkCleaner implements WorkCleanerService {

    private List<CleanTask> cleanTasks = new ArrayList<>();

    public void registerTask(CleanTask cleanTask) {
        cleanTasks.add(cleanTask);
    }

    public void executeTasks() {
        for (CleanTask cleanTask : cleanTasks) {
            cleanTask.execute();
        }
    }
}
