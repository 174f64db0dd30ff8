/*
 * Extends the generic deployer with a multitenant service setter and a deployed-check by archive
 * file.
 */
package org.ow2.jonas.addon.deploy.api.deployer;

import java.io.File;

import org.ow2.jonas.multitenant.MultitenantService;
import org.ow2.util.ee.deploy.api.deployer.IDeployer;

public interface IAddonDeployer extends IDeployer {

    void setMultitenantService(MultitenantService multitenantService);

    void unsetMultitenantService();

    boolean isAddonDeployed(File archive);
}
