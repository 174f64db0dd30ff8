// Plain stand-in for the deployer manager that the JOnAS server hands in. A deployable that no
// registered deployer supports stands for the server's other deployers (WAR, EAR, bundles): it is only kept.
package org.ow2.jonas.stub;

import java.util.ArrayList;
import java.util.List;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.deployer.DeployerException;
import org.ow2.util.ee.deploy.api.deployer.IDeployer;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;

public class DeployerManager implements IDeployerManager {

    private static Log logger = LogFactory.getLog(DeployerManager.class);
    private List<IDeployer> deployers = new ArrayList<>();
    private List<IDeployable> otherDeployables = new ArrayList<>();

    public void register(IDeployer deployer) {
        deployers.add(deployer);
    }

    public void unregister(IDeployer deployer) {
        deployers.remove(deployer);
    }

    public void deploy(IDeployable deployable) throws DeployerException {
        IDeployer deployer = getDeployer(deployable);
        if (deployer != null) {
            deployer.deploy(deployable);
        } else {
            otherDeployables.add(deployable);
            logger.info("Deployed {0} with the server''s other deployers", deployable.getArchive());
        }
    }

    public void undeploy(IDeployable deployable) throws DeployerException {
        IDeployer deployer = getDeployer(deployable);
        if (deployer != null) {
            deployer.undeploy(deployable);
        } else {
            otherDeployables.remove(deployable);
            logger.info("Undeployed {0} with the server''s other deployers", deployable.getArchive());
        }
    }

    public boolean isDeployed(IDeployable deployable) {
        IDeployer deployer = getDeployer(deployable);
        if (deployer != null) {
            return deployer.isDeployed(deployable);
        }
        return otherDeployables.contains(deployable);
    }

    private IDeployer getDeployer(IDeployable deployable) {
        for (IDeployer deployer : deployers) {
            if (deployer.supports(deployable)) {
                return deployer;
            }
        }
        return null;
    }
}
