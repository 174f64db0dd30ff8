// Stand-in for ow2-util's deployer manager API, which is not served.
package org.ow2.util.ee.deploy.api.deployer;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;

public interface IDeployerManager {

    void register(IDeployer deployer);

    void unregister(IDeployer deployer);

    void deploy(IDeployable deployable) throws DeployerException;

    void undeploy(IDeployable deployable) throws DeployerException;

    boolean isDeployed(IDeployable deployable);
}
