/*
 * Walks the archive-to-directory pairs in the work cleaner log. For every archive the addon
 * deployer no longer reports as deployed, it deletes the unpacked directory and drops the log
 * entry. A failure to drop an entry is only logged, and the walk goes on to the next pair.
 */
package org.ow2.jonas.addon.deploy.impl.cleaner;

import java.io.File;
import java.util.Map;

import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployer;
import org.ow2.jonas.addon.deploy.impl.util.AddonUtil;
import org.ow2.jonas.workcleaner.CleanTask;
import org.ow2.jonas.workcleaner.DeployerLogException;
import org.ow2.jonas.workcleaner.IDeployerLog;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

// Removes from the work directory what addons that are no longer deployed left there.
public class AddonCleanTask implements CleanTask {

    private static Log logger = LogFactory.getLog(AddonCleanTask.class);
    private IAddonDeployer addonDeployer;
    private IDeployerLog workCleanerLog;

    public AddonCleanTask(IAddonDeployer addonDeployer, IDeployerLog workCleanerLog) {
        this.addonDeployer = addonDeployer;
        this.workCleanerLog = workCleanerLog;
    }

    public void execute() {
        // With DeployerLog, getEntries returns a copy of the map, so calling removeEntry inside
        // this loop does not disturb the iteration.
        for (Map.Entry<File, File> entry : workCleanerLog.getEntries().entrySet()) {
            if (!addonDeployer.isAddonDeployed(entry.getKey())) {
                AddonUtil.delete(entry.getValue());
                try {
                    workCleanerLog.removeEntry(entry.getKey());
                } catch (DeployerLogException e) {
                    logger.error("Cannot remove {0} from the work cleaner log", entry.getKey());
                }
                // The directory has already been deleted by this point, so this line is logged
                // even when removeEntry failed.
                logger.info("Removed {0}", entry.getValue());
            }
        }
    }
}
