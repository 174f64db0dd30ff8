/*
 * A DeployerLog under the addon marker type; constructing it reads the given file, and an
 * unreadable file fails with DeployerLogException.
 */
package org.ow2.jonas.addon.deploy.impl.util;

import java.io.File;

import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployerLog;
import org.ow2.jonas.lib.work.DeployerLog;
import org.ow2.jonas.workcleaner.DeployerLogException;

public class AddonDeployerLog extends DeployerLog implements IAddonDeployerLog {

    public AddonDeployerLog(File logFile) throws DeployerLogException {
        super(logFile);
    }
}
