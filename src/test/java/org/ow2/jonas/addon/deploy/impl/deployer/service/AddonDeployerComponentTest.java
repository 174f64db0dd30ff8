/*
 * Before each test, a Felix framework is started in a temporary BASE folder and a component is
 * wired the way the example does it. The test also builds "my.addon", a zip holding the descriptor
 * and two files under deploy/. The tests deploy and undeploy through the shared stub deployer
 * manager, then check the unpacked directory, the state of embedded deployables and both log
 * files. They also check path-escape rejection, work cleanup after a restart, and pass-through of
 * non-addon archives. The last test drives the iPOJO-manipulated constructor with a mocked
 * InstanceManager.
 */
package org.ow2.jonas.addon.deploy.impl.deployer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.felix.ipojo.InstanceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.ow2.jonas.lib.work.DeployerLog;
import org.ow2.jonas.stub.DeployableHelper;
import org.ow2.jonas.stub.DeployerManager;
import org.ow2.jonas.stub.WorkCleaner;
import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.deployer.DeployerException;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;

public class AddonDeployerComponentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File base;
    private Framework framework;
    /**
     * The same stub manager is handed to the component, so deploying through it reaches the addon
     * deployer only while the component has one registered, as stopUnregistersTheAddonDeployer
     * relies on.
     */
    private DeployerManager deployerManager = new DeployerManager();
    private DeployableHelper deployableHelper = new DeployableHelper();
    private AddonDeployerComponent component;
    private IDeployable addon;
    private File addonDirectory;

    @Before
    public void setUp() throws Exception {
        base = folder.newFolder("base");
        framework = AddonDeployerExample.startFramework(base);
        component = AddonDeployerExample.start(framework, base, deployerManager, deployableHelper);
        addon = deployableHelper.getDeployable(zip("my.addon", "META-INF/jonas-addon.xml", "deploy/b.war", "deploy/a.jar"));
        // my.addon loses its extension, giving work/addons/my under BASE.
        addonDirectory = new File(base, "work/addons/my");
    }

    @After
    public void tearDown() throws Exception {
        // Only the framework is stopped here; tests that need the component stopped call stop
        // themselves.
        framework.stop();
        framework.waitForStop(0);
    }

    /**
     * Each entry's content is its own name. No directory entries are written, so unpack has to
     * create parent directories itself.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return file;
    }

    /**
     * These paths match AddonUtil's two log file names under BASE/work, the work directory given
     * by the stub properties.
     */
    private File[] logFiles() {
        return new File[] {new File(base, "work/logs/addons.log"), new File(base, "work/logs/addons-workcleaner.log")};
    }

    /**
     * The lookup must go through the same helper as the addon deployer: the helper returns the
     * cached instance for that absolute file, and the stub manager matches deployables by
     * identity.
     */
    private IDeployable embedded(String name) {
        return deployableHelper.getDeployable(new File(addonDirectory, "deploy/" + name));
    }

    @Test
    public void startCreatesTheLogFiles() {
        for (File logFile : logFiles()) {
            assertTrue(logFile.isFile());
        }
    }

    @Test
    public void stopUnregistersTheAddonDeployer() throws Exception {
        component.stop();
        deployerManager.deploy(addon);
        assertFalse(addonDirectory.exists());
    }

    @Test
    public void deployUnpacksTheAddonAndDeploysWhatItEmbeds() throws Exception {
        deployerManager.deploy(addon);
        assertTrue(deployerManager.isDeployed(addon));
        assertTrue(new File(addonDirectory, "META-INF/jonas-addon.xml").isFile());
        assertTrue(deployerManager.isDeployed(embedded("a.jar")));
        assertTrue(deployerManager.isDeployed(embedded("b.war")));
        for (File logFile : logFiles()) {
            // Both logs must hold exactly one pair: the archive and its work/addons/my directory.
            assertEquals(Collections.singletonMap(addon.getArchive(), addonDirectory), new DeployerLog(logFile).getEntries());
        }
    }

    @Test
    public void deployKeepsWhatTheAddonHoldsInsideItsDirectory() throws Exception {
        // Unpacked into work/addons/out, "../out.txt" would land in work/addons/out.txt, so the
        // test asserts that deploy fails and that this file is absent.
        IDeployable outside = deployableHelper.getDeployable(zip("out.addon", "META-INF/jonas-addon.xml", "../out.txt"));
        try {
            deployerManager.deploy(outside);
            fail();
        } catch (DeployerException e) {
            assertFalse(new File(base, "work/addons/out.txt").exists());
        }
    }

    @Test
    public void undeployUndeploysWhatTheAddonEmbedsAndRemovesItsDirectory() throws Exception {
        deployerManager.deploy(addon);
        deployerManager.undeploy(addon);
        assertFalse(deployerManager.isDeployed(addon));
        assertFalse(deployerManager.isDeployed(embedded("a.jar")));
        assertFalse(addonDirectory.exists());
        for (File logFile : logFiles()) {
            assertTrue(new DeployerLog(logFile).getEntries().isEmpty());
        }
    }

    @Test
    public void workCleanerRemovesWhatAddonsNoLongerDeployedLeft() throws Exception {
        deployerManager.deploy(addon);
        component.stop();
        AddonDeployerComponent restarted = AddonDeployerExample.start(framework, base, new DeployerManager(), deployableHelper);
        restarted.setWorkCleanerService(new WorkCleaner());
        assertFalse(addonDirectory.exists());
        assertTrue(new DeployerLog(logFiles()[1]).getEntries().isEmpty());
    }

    @Test
    public void workCleanerKeepsDeployedAddons() throws Exception {
        deployerManager.deploy(addon);
        component.setWorkCleanerService(new WorkCleaner());
        assertTrue(addonDirectory.exists());
    }

    @Test
    public void aFileThatIsNotAnAddonIsNotHandedToTheAddonDeployer() throws Exception {
        IDeployable war = deployableHelper.getDeployable(zip("my.war", "WEB-INF/web.xml"));
        deployerManager.deploy(war);
        assertTrue(deployerManager.isDeployed(war));
        assertFalse(new File(base, "work/addons/my").exists());
    }

    @Test(expected = DeployerException.class)
    public void undeployingAnAddonThatIsNotDeployedFails() throws Exception {
        deployerManager.undeploy(addon);
    }

    @Test
    public void instanceManagerInterceptsFieldsAndMethods() throws Exception {
        InstanceManager instanceManager = mock(InstanceManager.class);
        when(instanceManager.getRegistredFields()).thenReturn(Collections.singleton("deployerManager"));
        String setter = "setDeployerManager$org_ow2_util_ee_deploy_api_deployer_IDeployerManager";
        when(instanceManager.getRegistredMethods()).thenReturn(Collections.singleton(setter));
        Constructor<AddonDeployerComponent> constructor =
                AddonDeployerComponent.class.getDeclaredConstructor(InstanceManager.class, BundleContext.class);
        constructor.setAccessible(true);
        AddonDeployerComponent managed = constructor.newInstance(instanceManager, framework.getBundleContext());
        IDeployerManager managedDeployerManager = mock(IDeployerManager.class);
        when(instanceManager.onGet(managed, "deployerManager")).thenReturn(managedDeployerManager);

        managed.setDeployerManager(managedDeployerManager);
        managed.stop();

        verify(instanceManager).onEntry(managed, setter, new Object[] {managedDeployerManager});
        verify(instanceManager).onSet(managed, "deployerManager", managedDeployerManager);
        verify(instanceManager).onExit(managed, setter, null);
        verify(managedDeployerManager).unregister(null);
        assertSame(instanceManager, managed.getComponentInstance());
    }
}
