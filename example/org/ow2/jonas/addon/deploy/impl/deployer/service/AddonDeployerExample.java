/*
 * Starts a Felix OSGi framework whose bundle cache lives in BASE/felix-cache, then builds an
 * AddonDeployerComponent on the framework's bundle context with the stub deployer manager,
 * deployable helper and server properties. The remaining arguments are read in pairs: -a deploys
 * the named file through the deployer manager and -r undeploys it, and every pair prints whether
 * the file is now deployed. The component and then the framework are stopped in a finally block,
 * so they also stop when a deploy or undeploy throws. startFramework and start are package-level
 * so the tests can reuse this same wiring.
 */
package org.ow2.jonas.addon.deploy.impl.deployer.service;

import java.io.File;
import java.util.Collections;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.ow2.jonas.management.ServiceManager;
import org.ow2.jonas.multitenant.MultitenantService;
import org.ow2.jonas.stub.DeployableHelper;
import org.ow2.jonas.stub.DeployerManager;
import org.ow2.jonas.stub.JonasBaseProperties;
import org.ow2.jonas.stub.WorkCleaner;
import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.plan.repository.api.IRepositoryManager;

// Does the JOnAS server's part: usage BASE [-a ADDON] [-r ADDON] ...
public class AddonDeployerExample {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        Framework framework = startFramework(base);
        DeployerManager deployerManager = new DeployerManager();
        DeployableHelper deployableHelper = new DeployableHelper();
        AddonDeployerComponent component = start(framework, base, deployerManager, deployableHelper);
        // The work cleaner and multitenant services are only set once start() has run, which is
        // the order the tests also use.
        component.setWorkCleanerService(new WorkCleaner());
        component.setMultitenantService(new MultitenantService() { });
        try {
            // Pairs start at index 1 because args[0] is BASE, and a trailing flag without a file
            // is skipped: for "base -a x.addon -r" the length is 4, so i=3 fails 3+1<4 and "-r" is
            // ignored. A flag other than -a or -r still prints the deployed state without changing
            // it.
            for (int i = 1; i + 1 < args.length; i += 2) {
                // The stub helper caches one deployable per absolute file, so "-a f" and a later
                // "-r f" hand the deployer manager the same instance.
                IDeployable deployable = deployableHelper.getDeployable(new File(args[i + 1]));
                if ("-a".equals(args[i])) {
                    deployerManager.deploy(deployable);
                } else if ("-r".equals(args[i])) {
                    deployerManager.undeploy(deployable);
                }
                System.out.println(args[i + 1] + " deployed: " + deployerManager.isDeployed(deployable));
            }
        } finally {
            component.stop();
            framework.stop();
            // A timeout of 0 makes waitForStop wait until the framework has fully stopped.
            framework.waitForStop(0);
        }
    }

    /**
     * The framework is started before it is returned, so its bundle context is ready for the
     * component.
     */
    static Framework startFramework(File base) throws BundleException {
        Framework framework = new FrameworkFactory().newFramework(
                Collections.singletonMap(Constants.FRAMEWORK_STORAGE, new File(base, "felix-cache").getPath()));
        framework.start();
        return framework;
    }

    /**
     * Every dependency is injected through its setter before start() is called. The two interfaces
     * declare no methods, so empty anonymous classes are enough to satisfy them.
     */
    static AddonDeployerComponent start(Framework framework, File base, DeployerManager deployerManager,
            DeployableHelper deployableHelper) {
        AddonDeployerComponent component = new AddonDeployerComponent(framework.getBundleContext());
        component.setDeployerManager(deployerManager);
        component.setServerProperties(new JonasBaseProperties(base));
        component.setDeployableHelper(deployableHelper);
        component.registerServiceManager(new ServiceManager() { });
        component.setRepositoryManager(new IRepositoryManager() { });
        component.start();
        return component;
    }
}
