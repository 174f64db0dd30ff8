/*
 * Wires the addon deployer into the server's service lifecycle. Dependencies arrive through
 * setter, register and unset callbacks and are stored in fields. doStart builds an
 * AddonDeployerImpl from them and registers it with the deployer manager, and doStop unregisters
 * that same instance. Every field read and write goes through a __get/__set pair, and every
 * callback goes through a public wrapper that calls a private method ending in $, so an attached
 * InstanceManager can observe or take over each one. The work-cleaner and multitenant callbacks
 * act on the deployer built in doStart, so they rely on start having run first.
 */
package org.ow2.jonas.addon.deploy.impl.deployer.service;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.felix.ipojo.ComponentInstance;
import org.apache.felix.ipojo.InstanceManager;
import org.apache.felix.ipojo.Pojo;
import org.osgi.framework.BundleContext;
import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployer;
import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployerLog;
import org.ow2.jonas.addon.deploy.impl.cleaner.AddonCleanTask;
import org.ow2.jonas.addon.deploy.impl.deployer.AddonDeployerImpl;
import org.ow2.jonas.addon.deploy.impl.util.AddonDeployerLog;
import org.ow2.jonas.addon.deploy.impl.util.AddonUtil;
import org.ow2.jonas.lib.service.AbsServiceImpl;
import org.ow2.jonas.lib.work.DeployerLog;
import org.ow2.jonas.management.ServiceManager;
import org.ow2.jonas.multitenant.MultitenantService;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.service.ServiceException;
import org.ow2.jonas.workcleaner.CleanTask;
import org.ow2.jonas.workcleaner.DeployerLogException;
import org.ow2.jonas.workcleaner.IDeployerLog;
import org.ow2.jonas.workcleaner.WorkCleanerService;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;
import org.ow2.util.ee.deploy.api.helper.IDeployableHelper;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;
import org.ow2.util.plan.repository.api.IRepositoryManager;

/**
 * doStart and doStop are the protected hooks overridden from AbsServiceImpl, and implementing Pojo
 * lets callers reach the bound InstanceManager through getComponentInstance.
 */
public class AddonDeployerComponent extends AbsServiceImpl implements Pojo {

    /**
     * Stays null when the component is built through the public constructor, because
     * __bindInstanceManager returns early on null; every flag below then stays false and all
     * reads, writes and calls use the plain fields and methods.
     */
    private InstanceManager __IM;
    /**
     * Each __xxxField flag pairs with the field declared right after it. When true, reads and
     * writes go to __IM.onGet and __IM.onSet and the Java field is neither read nor written, so it
     * can hold a stale value.
     */
    private boolean __deployerManagerField;
    private IDeployerManager deployerManager;
    private boolean __addonDeployerField;
    private IAddonDeployer addonDeployer;
    private boolean __deployableHelperField;
    private IDeployableHelper deployableHelper;
    private boolean __serverPropertiesField;
    private ServerProperties serverProperties;
    
    /**
     * Static and shared by all instances; only doStart$ writes to it, to report file and log
     * creation failures without aborting start-up.
     */
    private static Log logger = LogFactory.getLog(AddonDeployerComponent.class);
    private boolean __bundleContextField;
    private BundleContext bundleContext;
    private boolean __serviceManagerField;
    private ServiceManager serviceManager;
    private boolean __deployerLogField;
    /**
     * Records addon deployments in the addon log file. It is built in doStart$ and keeps its
     * previous value, null on a first start, if AddonDeployerLog throws.
     */
    private IAddonDeployerLog deployerLog;
    private boolean __workCleanerLogField;
    /**
     * Backs both the deployer and the clean task registered in setWorkCleanerService$, so the two
     * share one cleaner log.
     */
    private IDeployerLog workCleanerLog;
    private boolean __multitenantServiceField;
    private MultitenantService multitenantService;
    private boolean __repositoryManagerField;
    private IRepositoryManager repositoryManager;
    /**
     * One __M_ flag per wrapped method, set in __bindInstanceManager when the method's registered
     * name is present. One-argument methods are looked up by name plus $ plus their dotted
     * parameter type with dots turned into underscores.
     */
    private boolean __M_doStart;
    private boolean __M_doStop;
    private boolean __M_setDeployerManager_org_ow2_util_ee_deploy_api_deployer_IDeployerManager;
    private boolean __M_setServerProperties_org_ow2_jonas_properties_ServerProperties;
    private boolean __M_setDeployableHelper_org_ow2_util_ee_deploy_api_helper_IDeployableHelper;
    private boolean __M_registerServiceManager_org_ow2_jonas_management_ServiceManager;
    private boolean __M_unregisterServiceManager;
    private boolean __M_setWorkCleanerService_org_ow2_jonas_workcleaner_WorkCleanerService;
    private boolean __M_setMultitenantService_org_ow2_jonas_multitenant_MultitenantService;
    private boolean __M_unsetMultitenantService;
    private boolean __M_setRepositoryManager_org_ow2_util_plan_repository_api_IRepositoryManager;
    private boolean __M_unsetRepositoryManager;

    // Field accessors delegate to the instance manager when iPOJO manages the field.
    IDeployerManager __getdeployerManager() {
        // Example: if "deployerManager" is absent from the registered fields, the flag stays false
        // and this returns whatever setDeployerManager last stored.
        if (!__deployerManagerField) {
            return this.deployerManager;
        }
        // The manager supplies the value, so the cast must match the declared field type or a
        // ClassCastException is thrown here.
        return (IDeployerManager) __IM.onGet(this, "deployerManager");
    }

    void __setdeployerManager(IDeployerManager deployerManager) {
        if (!__deployerManagerField) {
            this.deployerManager = deployerManager;
        } else {
            // In managed mode the value goes only to the manager, so code must read it back
            // through __getdeployerManager rather than the raw field.
            __IM.onSet(this, "deployerManager", deployerManager);
        }
    }

    /**
     * Returns the deployer created by the latest doStart$, or null if start has not run and the
     * field is unmanaged.
     */
    IAddonDeployer __getaddonDeployer() {
        if (!__addonDeployerField) {
            return this.addonDeployer;
        }
        return (IAddonDeployer) __IM.onGet(this, "addonDeployer");
    }

    void __setaddonDeployer(IAddonDeployer addonDeployer) {
        if (!__addonDeployerField) {
            this.addonDeployer = addonDeployer;
        } else {
            __IM.onSet(this, "addonDeployer", addonDeployer);
        }
    }

    /**
     * Read only once, when doStart$ builds the deployer.
     */
    IDeployableHelper __getdeployableHelper() {
        if (!__deployableHelperField) {
            return this.deployableHelper;
        }
        return (IDeployableHelper) __IM.onGet(this, "deployableHelper");
    }

    void __setdeployableHelper(IDeployableHelper deployableHelper) {
        if (!__deployableHelperField) {
            this.deployableHelper = deployableHelper;
        } else {
            __IM.onSet(this, "deployableHelper", deployableHelper);
        }
    }

    /**
     * Read twice in doStart$, for the two log paths and again as a constructor argument.
     */
    ServerProperties __getserverProperties() {
        if (!__serverPropertiesField) {
            return this.serverProperties;
        }
        return (ServerProperties) __IM.onGet(this, "serverProperties");
    }

    void __setserverProperties(ServerProperties serverProperties) {
        if (!__serverPropertiesField) {
            this.serverProperties = serverProperties;
        } else {
            __IM.onSet(this, "serverProperties", serverProperties);
        }
    }

    /**
     * Set once from the constructor argument and read only when the deployer is built.
     */
    BundleContext __getbundleContext() {
        if (!__bundleContextField) {
            return this.bundleContext;
        }
        return (BundleContext) __IM.onGet(this, "bundleContext");
    }

    void __setbundleContext(BundleContext bundleContext) {
        if (!__bundleContextField) {
            this.bundleContext = bundleContext;
        } else {
            __IM.onSet(this, "bundleContext", bundleContext);
        }
    }

    /**
     * May be null if unregisterServiceManager ran or registerServiceManager never did; the value
     * at doStart$ time is what the deployer receives.
     */
    ServiceManager __getserviceManager() {
        if (!__serviceManagerField) {
            return this.serviceManager;
        }
        return (ServiceManager) __IM.onGet(this, "serviceManager");
    }

    void __setserviceManager(ServiceManager serviceManager) {
        if (!__serviceManagerField) {
            this.serviceManager = serviceManager;
        } else {
            __IM.onSet(this, "serviceManager", serviceManager);
        }
    }

    IAddonDeployerLog __getdeployerLog() {
        if (!__deployerLogField) {
            return this.deployerLog;
        }
        return (IAddonDeployerLog) __IM.onGet(this, "deployerLog");
    }

    void __setdeployerLog(IAddonDeployerLog deployerLog) {
        if (!__deployerLogField) {
            this.deployerLog = deployerLog;
        } else {
            __IM.onSet(this, "deployerLog", deployerLog);
        }
    }

    /**
     * Read both when building the deployer and when building the clean task, so both see the same
     * log object if start ran first.
     */
    IDeployerLog __getworkCleanerLog() {
        if (!__workCleanerLogField) {
            return this.workCleanerLog;
        }
        return (IDeployerLog) __IM.onGet(this, "workCleanerLog");
    }

    void __setworkCleanerLog(IDeployerLog workCleanerLog) {
        if (!__workCleanerLogField) {
            this.workCleanerLog = workCleanerLog;
        } else {
            __IM.onSet(this, "workCleanerLog", workCleanerLog);
        }
    }

    MultitenantService __getmultitenantService() {
        if (!__multitenantServiceField) {
            return this.multitenantService;
        }
        return (MultitenantService) __IM.onGet(this, "multitenantService");
    }

    void __setmultitenantService(MultitenantService multitenantService) {
        if (!__multitenantServiceField) {
            this.multitenantService = multitenantService;
        } else {
            __IM.onSet(this, "multitenantService", multitenantService);
        }
    }

    /**
     * May be null if setRepositoryManager has not run when doStart$ builds the deployer.
     */
    IRepositoryManager __getrepositoryManager() {
        if (!__repositoryManagerField) {
            return this.repositoryManager;
        }
        return (IRepositoryManager) __IM.onGet(this, "repositoryManager");
    }

    void __setrepositoryManager(IRepositoryManager repositoryManager) {
        if (!__repositoryManagerField) {
            this.repositoryManager = repositoryManager;
        } else {
            __IM.onSet(this, "repositoryManager", repositoryManager);
        }
    }

    /**
     * Passes a null manager, so this instance runs with plain fields and direct method calls; only
     * the bundle context is stored.
     */
    public AddonDeployerComponent(BundleContext bc) {
        this(null, bc);
    }

    /**
     * Binding must come before __setbundleContext: if "bundleContext" is a registered field, the
     * flag is then already true and the context reaches the manager instead of the plain field.
     */
    private AddonDeployerComponent(InstanceManager __IM, BundleContext bc) {
        __bindInstanceManager(__IM);
        __setbundleContext(bc);
    }

    // Method wrappers notify the instance manager on entry, exit and error when the method is registered.
    protected void doStart() throws ServiceException {
        if (!__M_doStart) {
            doStart$();
        } else {
            try {
                __IM.onEntry(this, "doStart", new Object[]{});
                doStart$();
                __IM.onExit(this, "doStart", null);
            } catch (Throwable __T) {
                __IM.onError(this, "doStart", __T);
                // Rethrows the same Throwable after reporting it, so the caller sees the original
                // failure and onExit is skipped.
                throw __T;
            }
        }
    }

    private void doStart$() throws ServiceException {
        // Builds the addon log path from server properties, so serverProperties must be set before
        // start or AddonUtil receives null.
        File logFile = new File(AddonUtil.getAddonLogFile(__getserverProperties()));
        // Parent directories come first because createNewFile throws an IOException when the
        // parent directory does not exist.
        if (!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }
        try {
            // createNewFile returns false without error when the file already exists and does not
            // truncate it, so earlier log content survives a restart.
            logFile.createNewFile();
        } catch (IOException e) {
            // Failure is only logged; start continues and AddonDeployerLog is still given the same
            // path.
            logger.error("Cannot create the log file for addon deployer");
        }

        File workCleanerLogFile = new File(AddonUtil.getWorkCleanerLogFile(__getserverProperties()));
        // Unlike the addon log, the parent directories are created only when the cleaner log file
        // itself is missing.
        if (!workCleanerLogFile.exists()) {
            workCleanerLogFile.getParentFile().mkdirs();
            try {
                workCleanerLogFile.createNewFile();
            } catch (IOException e) {
                logger.error("Cannot create the cleaner log file for addon deployer");
            }
        }

        try {
            // Goes through the setter so a managed field is updated in the manager. If the
            // constructor throws, the old value stays in place and is what the deployer receives
            // below.
            this.__setdeployerLog(new AddonDeployerLog(logFile));
        } catch (DeployerLogException e) {
            logger.error("Cannot create an addons log");
        }

        try {
            // Same pattern as the addon log: on a DeployerLogException the previous value, null on
            // a first start, is kept and passed on.
            this.__setworkCleanerLog(new DeployerLog(workCleanerLogFile));
        } catch (DeployerLogException e) {
            logger.error("Cannot create a workcleaner log for the addons");
        }

        // Both logs must be set before this line. The deployer receives the values held at this
        // moment; later calls to registerServiceManager, unregisterServiceManager or
        // setRepositoryManager change only this component's fields, not the deployer already
        // built.
        this.__setaddonDeployer(new AddonDeployerImpl(__getserverProperties(), __getdeployableHelper(),
                __getdeployerLog(), __getdeployerManager(), __getbundleContext(), __getserviceManager(),
                __getworkCleanerLog(), __getrepositoryManager()));
        // Each start creates a new deployer and overwrites the stored reference. doStop$ later
        // unregisters the one stored here.
        __getdeployerManager().register(__getaddonDeployer());
    }

    protected void doStop() throws ServiceException {
        if (!__M_doStop) {
            doStop$();
        } else {
            try {
                __IM.onEntry(this, "doStop", new Object[]{});
                doStop$();
                __IM.onExit(this, "doStop", null);
            } catch (Throwable __T) {
                __IM.onError(this, "doStop", __T);
                throw __T;
            }
        }
    }

    private void doStop$() throws ServiceException {
        // Unregisters the instance read through the accessor but leaves it stored, so multitenant
        // or cleaner callbacks after stop still reach that deployer.
        __getdeployerManager().unregister(__getaddonDeployer());
    }

    /**
     * Interception applies only when the manager's method set lists the long name used below, not
     * the short public name.
     */
    public void setDeployerManager(IDeployerManager deployerManager) {
        if (!__M_setDeployerManager_org_ow2_util_ee_deploy_api_deployer_IDeployerManager) {
            setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager(deployerManager);
        } else {
            try {
                __IM.onEntry(this, "setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager", new Object[]{deployerManager});
                setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager(deployerManager);
                __IM.onExit(this, "setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager", __T);
                throw __T;
            }
        }
    }

    private void setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager(IDeployerManager deployerManager) {
        // Only stores the value; it must arrive before doStart, since doStart$ calls register on
        // it and a null value there throws a NullPointerException.
        this.__setdeployerManager(deployerManager);
    }

    public void setServerProperties(ServerProperties serverProperties) {
        if (!__M_setServerProperties_org_ow2_jonas_properties_ServerProperties) {
            setServerProperties$org_ow2_jonas_properties_ServerProperties(serverProperties);
        } else {
            try {
                __IM.onEntry(this, "setServerProperties$org_ow2_jonas_properties_ServerProperties", new Object[]{serverProperties});
                setServerProperties$org_ow2_jonas_properties_ServerProperties(serverProperties);
                __IM.onExit(this, "setServerProperties$org_ow2_jonas_properties_ServerProperties", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setServerProperties$org_ow2_jonas_properties_ServerProperties", __T);
                throw __T;
            }
        }
    }

    private void setServerProperties$org_ow2_jonas_properties_ServerProperties(ServerProperties serverProperties) {
        // Only stores the value; it must arrive before doStart, which derives both log paths from
        // it.
        this.__setserverProperties(serverProperties);
    }

    public void setDeployableHelper(IDeployableHelper deployableHelper) {
        if (!__M_setDeployableHelper_org_ow2_util_ee_deploy_api_helper_IDeployableHelper) {
            setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper(deployableHelper);
        } else {
            try {
                __IM.onEntry(this, "setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper",
                        new Object[]{deployableHelper});
                setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper(deployableHelper);
                __IM.onExit(this, "setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper", __T);
                throw __T;
            }
        }
    }

    private void setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper(IDeployableHelper deployableHelper) {
        // Only stores the helper; the deployer built in doStart$ gets the value held at that time.
        this.__setdeployableHelper(deployableHelper);
    }

    public void registerServiceManager(ServiceManager serviceManager) {
        if (!__M_registerServiceManager_org_ow2_jonas_management_ServiceManager) {
            registerServiceManager$org_ow2_jonas_management_ServiceManager(serviceManager);
        } else {
            try {
                __IM.onEntry(this, "registerServiceManager$org_ow2_jonas_management_ServiceManager", new Object[]{serviceManager});
                registerServiceManager$org_ow2_jonas_management_ServiceManager(serviceManager);
                __IM.onExit(this, "registerServiceManager$org_ow2_jonas_management_ServiceManager", null);
            } catch (Throwable __T) {
                __IM.onError(this, "registerServiceManager$org_ow2_jonas_management_ServiceManager", __T);
                throw __T;
            }
        }
    }

    private void registerServiceManager$org_ow2_jonas_management_ServiceManager(ServiceManager serviceManager) {
        // Only stores the manager; it affects a deployer only if it arrives before doStart$ builds
        // one.
        this.__setserviceManager(serviceManager);
    }

    public void unregisterServiceManager() {
        if (!__M_unregisterServiceManager) {
            unregisterServiceManager$();
        } else {
            try {
                __IM.onEntry(this, "unregisterServiceManager", new Object[]{});
                unregisterServiceManager$();
                __IM.onExit(this, "unregisterServiceManager", null);
            } catch (Throwable __T) {
                __IM.onError(this, "unregisterServiceManager", __T);
                throw __T;
            }
        }
    }

    private void unregisterServiceManager$() {
        // Clears only this component's field; a deployer built earlier keeps the service manager
        // it was given.
        this.__setserviceManager(null);
    }

    protected void setWorkCleanerService(WorkCleanerService workCleanerService) {
        if (!__M_setWorkCleanerService_org_ow2_jonas_workcleaner_WorkCleanerService) {
            setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService(workCleanerService);
        } else {
            try {
                __IM.onEntry(this, "setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService", new Object[]{workCleanerService});
                setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService(workCleanerService);
                __IM.onExit(this, "setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService", __T);
                throw __T;
            }
        }
    }

    private void setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService(WorkCleanerService workCleanerService) {
        // The task takes the current deployer and cleaner log; if this runs before doStart$, both
        // may be null when handed to AddonCleanTask.
        CleanTask cleanTask = new AddonCleanTask(__getaddonDeployer(), __getworkCleanerLog());
        // Registration adds the task to the cleaner service passed in; this component keeps no
        // reference to that service.
        workCleanerService.registerTask(cleanTask);
        // Runs the cleaner's tasks right away, so the new task is executed as soon as the cleaner
        // service is bound, not only on a later call.
        workCleanerService.executeTasks();
    }

    protected void setMultitenantService(MultitenantService multitenantService) {
        if (!__M_setMultitenantService_org_ow2_jonas_multitenant_MultitenantService) {
            setMultitenantService$org_ow2_jonas_multitenant_MultitenantService(multitenantService);
        } else {
            try {
                __IM.onEntry(this, "setMultitenantService$org_ow2_jonas_multitenant_MultitenantService", new Object[]{multitenantService});
                setMultitenantService$org_ow2_jonas_multitenant_MultitenantService(multitenantService);
                __IM.onExit(this, "setMultitenantService$org_ow2_jonas_multitenant_MultitenantService", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setMultitenantService$org_ow2_jonas_multitenant_MultitenantService", __T);
                throw __T;
            }
        }
    }

    private void setMultitenantService$org_ow2_jonas_multitenant_MultitenantService(MultitenantService multitenantService) {
        // Forwards straight to the current deployer without storing the service in this
        // component's multitenantService field; a null deployer here throws a
        // NullPointerException.
        this.__getaddonDeployer().setMultitenantService(multitenantService);
    }

    protected void unsetMultitenantService() {
        if (!__M_unsetMultitenantService) {
            unsetMultitenantService$();
        } else {
            try {
                __IM.onEntry(this, "unsetMultitenantService", new Object[]{});
                unsetMultitenantService$();
                __IM.onExit(this, "unsetMultitenantService", null);
            } catch (Throwable __T) {
                __IM.onError(this, "unsetMultitenantService", __T);
                throw __T;
            }
        }
    }

    private void unsetMultitenantService$() {
        // Forwards the removal to the deployer; the component itself holds no multitenant state to
        // clear.
        this.__getaddonDeployer().unsetMultitenantService();
    }

    protected void setRepositoryManager(IRepositoryManager repositoryManager) {
        if (!__M_setRepositoryManager_org_ow2_util_plan_repository_api_IRepositoryManager) {
            setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager(repositoryManager);
        } else {
            try {
                __IM.onEntry(this, "setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager",
                        new Object[]{repositoryManager});
                setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager(repositoryManager);
                __IM.onExit(this, "setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager", null);
            } catch (Throwable __T) {
                __IM.onError(this, "setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager", __T);
                throw __T;
            }
        }
    }

    private void setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager(IRepositoryManager repositoryManager) {
        // Only stores the value; a deployer already built keeps the repository manager it received
        // at start.
        this.__setrepositoryManager(repositoryManager);
    }

    protected void unsetRepositoryManager() {
        if (!__M_unsetRepositoryManager) {
            unsetRepositoryManager$();
        } else {
            try {
                __IM.onEntry(this, "unsetRepositoryManager", new Object[]{});
                unsetRepositoryManager$();
                __IM.onExit(this, "unsetRepositoryManager", null);
            } catch (Throwable __T) {
                __IM.onError(this, "unsetRepositoryManager", __T);
                throw __T;
            }
        }
    }

    private void unsetRepositoryManager$() {
        // Clears only this component's field; the running deployer is not told.
        this.__setrepositoryManager(null);
    }

    // Records which fields and methods the instance manager intercepts.
    private void __bindInstanceManager(InstanceManager __IM) {
        // A null manager leaves every flag false, which is how the public constructor produces an
        // unmanaged instance.
        if (__IM == null) {
            return;
        }
        this.__IM = __IM;
        // A null set is treated like an empty one: every field flag stays false and all state
        // lives in the plain fields.
        Set __registredFields = this.__IM.getRegistredFields();
        if (__registredFields != null) {
            if (__registredFields.contains("addonDeployer")) {
                this.__addonDeployerField = true;
            }
            if (__registredFields.contains("bundleContext")) {
                this.__bundleContextField = true;
            }
            if (__registredFields.contains("deployableHelper")) {
                this.__deployableHelperField = true;
            }
            if (__registredFields.contains("deployerLog")) {
                this.__deployerLogField = true;
            }
            if (__registredFields.contains("deployerManager")) {
                this.__deployerManagerField = true;
            }
            if (__registredFields.contains("multitenantService")) {
                this.__multitenantServiceField = true;
            }
            if (__registredFields.contains("repositoryManager")) {
                this.__repositoryManagerField = true;
            }
            if (__registredFields.contains("serverProperties")) {
                this.__serverPropertiesField = true;
            }
            if (__registredFields.contains("serviceManager")) {
                this.__serviceManagerField = true;
            }
            if (__registredFields.contains("workCleanerLog")) {
                this.__workCleanerLogField = true;
            }
        }
        // Checked independently of the field set, so a manager can intercept methods without
        // managing any field, or the reverse.
        Set __registredMethods = this.__IM.getRegistredMethods();
        if (__registredMethods != null) {
            if (__registredMethods.contains("doStart")) {
                this.__M_doStart = true;
            }
            if (__registredMethods.contains("doStop")) {
                this.__M_doStop = true;
            }
            if (__registredMethods
                    .contains("setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager")) {
                this.__M_setDeployerManager_org_ow2_util_ee_deploy_api_deployer_IDeployerManager = true;
            }
            if (__registredMethods
                    .contains("setServerProperties$org_ow2_jonas_properties_ServerProperties")) {
                this.__M_setServerProperties_org_ow2_jonas_properties_ServerProperties = true;
            }
            if (__registredMethods
                    .contains("setDeployableHelper$org_ow2_util_ee_deploy_api_helper_IDeployableHelper")) {
                this.__M_setDeployableHelper_org_ow2_util_ee_deploy_api_helper_IDeployableHelper = true;
            }
            if (__registredMethods
                    .contains("registerServiceManager$org_ow2_jonas_management_ServiceManager")) {
                this.__M_registerServiceManager_org_ow2_jonas_management_ServiceManager = true;
            }
            if (__registredMethods.contains("unregisterServiceManager")) {
                this.__M_unregisterServiceManager = true;
            }
            if (__registredMethods
                    .contains("setWorkCleanerService$org_ow2_jonas_workcleaner_WorkCleanerService")) {
                this.__M_setWorkCleanerService_org_ow2_jonas_workcleaner_WorkCleanerService = true;
            }
            if (__registredMethods
                    .contains("setMultitenantService$org_ow2_jonas_multitenant_MultitenantService")) {
                this.__M_setMultitenantService_org_ow2_jonas_multitenant_MultitenantService = true;
            }
            if (__registredMethods.contains("unsetMultitenantService")) {
                this.__M_unsetMultitenantService = true;
            }
            if (__registredMethods
                    .contains("setRepositoryManager$org_ow2_util_plan_repository_api_IRepositoryManager")) {
                this.__M_setRepositoryManager_org_ow2_util_plan_repository_api_IRepositoryManager = true;
            }
            if (__registredMethods.contains("unsetRepositoryManager")) {
                this.__M_unsetRepositoryManager = true;
            }
        }
    }

    /**
     * Returns null for instances built through the public constructor, since no manager was bound.
     */
    public ComponentInstance getComponentInstance() {
        return this.__IM;
    }
}
