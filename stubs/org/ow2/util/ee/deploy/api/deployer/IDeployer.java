// Stand-in for ow2-util's deployer API, which is not served.
package org.ow2.util.ee.deploy.api.deployer;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;

public interface IDeployer {

    boolean supports(IDeployable deployable);

    void deploy(IDeployable deployable) throws DeployerException;

    void undeploy(IDeployable deployable) throws DeployerException;

    boolean isDeployed(IDeployable deployable);
}
