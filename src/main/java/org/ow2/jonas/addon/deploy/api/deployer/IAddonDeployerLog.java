/*
 * Marker type for the addon deployer's own log.
 */
package org.ow2.jonas.addon.deploy.api.deployer;

import org.ow2.jonas.workcleaner.IDeployerLog;

public interface IAddonDeployerLog extends IDeployerLog {
}
