/*
 * deploy unpacks an addon archive into a work directory of its own and records the
 * archive/directory pair in both the addon log and the work cleaner log. It then hands every file
 * under deploy/ to the deployer manager in name order and remembers them. undeploy undoes this: it
 * undeploys the embedded files in reverse order, deletes the directory and drops both log entries.
 * isDeployed consults only the in-memory deployedAddons map. A new instance therefore reports
 * earlier addons as not deployed while the logs still list them, and that difference is what lets
 * AddonCleanTask remove their leftovers.
 */
package org.ow2.jonas.addon.deploy.impl.deployer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.osgi.framework.BundleContext;
import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployer;
import org.ow2.jonas.addon.deploy.api.deployer.IAddonDeployerLog;
import org.ow2.jonas.addon.deploy.impl.util.AddonUtil;
import org.ow2.jonas.management.ServiceManager;
import org.ow2.jonas.multitenant.MultitenantService;
import org.ow2.jonas.properties.ServerProperties;
import org.ow2.jonas.workcleaner.DeployerLogException;
import org.ow2.jonas.workcleaner.IDeployerLog;
import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.deployer.DeployerException;
import org.ow2.util.ee.deploy.api.deployer.IDeployerManager;
import org.ow2.util.ee.deploy.api.helper.IDeployableHelper;
import org.ow2.util.log.Log;
import org.ow2.util.log.LogFactory;
import org.ow2.util.plan.repository.api.IRepositoryManager;

// Deploys addons: zip archives holding META-INF/jonas-addon.xml, whose deploy/ folder holds what they embed.
public class AddonDeployerImpl implements IAddonDeployer {

    /**
     * supports only checks that this entry is present; its content is never read.
     */
    private static final String ADDON_DESCRIPTOR = "META-INF/jonas-addon.xml";
    private static Log logger = LogFactory.getLog(AddonDeployerImpl.class);
    private ServerProperties serverProperties;
    private IDeployableHelper deployableHelper;
    private IAddonDeployerLog deployerLog;
    private IDeployerManager deployerManager;
    private BundleContext bundleContext;
    private ServiceManager serviceManager;
    private IDeployerLog workCleanerLog;
    private IRepositoryManager repositoryManager;
    private MultitenantService multitenantService;
    // What each deployed addon archive has deployed, in order.
    private Map<File, List<IDeployable>> deployedAddons = new HashMap<>();

    public AddonDeployerImpl(ServerProperties serverProperties, IDeployableHelper deployableHelper,
            IAddonDeployerLog deployerLog, IDeployerManager deployerManager, BundleContext bundleContext,
            ServiceManager serviceManager, IDeployerLog workCleanerLog, IRepositoryManager repositoryManager) {
        this.serverProperties = serverProperties;
        this.deployableHelper = deployableHelper;
        this.deployerLog = deployerLog;
        this.deployerManager = deployerManager;
        this.bundleContext = bundleContext;
        this.serviceManager = serviceManager;
        this.workCleanerLog = workCleanerLog;
        this.repositoryManager = repositoryManager;
    }

    /**
     * Any archive that cannot be opened as a zip (a directory, a missing file, a non-zip) throws
     * IOException and so gives false, which leaves it to the manager's other deployers.
     */
    public boolean supports(IDeployable deployable) {
        try (ZipFile zipFile = new ZipFile(deployable.getArchive())) {
            return zipFile.getEntry(ADDON_DESCRIPTOR) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public void deploy(IDeployable deployable) throws DeployerException {
        File archive = deployable.getArchive();
        // The directory name is the archive name without its extension, for example my.addon gives
        // <work>/addons/my.
        File addonDirectory = AddonUtil.getAddonDirectory(serverProperties, archive);
        try {
            // The archive is unpacked before anything is logged, so an archive rejected during
            // unpacking gets no log entry.
            unpack(archive, addonDirectory);
            deployerLog.addEntry(archive, addonDirectory);
            workCleanerLog.addEntry(archive, addonDirectory);
        } catch (IOException | DeployerLogException e) {
            throw new DeployerException("Cannot unpack the addon " + archive, e);
        }
        List<IDeployable> deployables = new ArrayList<>();
        // The list is stored before the embedded files are deployed. If one of them throws, the
        // addon is already recorded together with the files deployed so far, so undeploy can still
        // undo those.
        deployedAddons.put(archive, deployables);
        // listFiles gives null when deploy/ is missing or is not a directory, and the addon then
        // counts as deployed with nothing embedded.
        File[] files = new File(addonDirectory, "deploy").listFiles();
        if (files != null) {
            // Files are sorted by path name. The test zip lists deploy/b.war before deploy/a.jar,
            // yet a.jar is deployed first.
            Arrays.sort(files);
            for (File file : files) {
                IDeployable embedded = deployableHelper.getDeployable(file);
                deployerManager.deploy(embedded);
                deployables.add(embedded);
            }
        }
        logger.info("Addon {0} deployed", archive);
    }

    public void undeploy(IDeployable deployable) throws DeployerException {
        File archive = deployable.getArchive();
        // The entry is removed up front. If an embedded undeploy throws, the addon already counts
        // as not deployed, and the directory and log entries are left in place.
        List<IDeployable> deployables = deployedAddons.remove(archive);
        if (deployables == null) {
            throw new DeployerException("The addon " + archive + " is not deployed");
        }
        // The list is reversed in place, so embedded files are undeployed last-deployed first:
        // with a.jar then b.war, b.war goes first.
        Collections.reverse(deployables);
        for (IDeployable embedded : deployables) {
            deployerManager.undeploy(embedded);
        }
        // The directory is derived from the archive name again rather than read from a log.
        AddonUtil.delete(AddonUtil.getAddonDirectory(serverProperties, archive));
        try {
            deployerLog.removeEntry(archive);
            workCleanerLog.removeEntry(archive);
        } catch (DeployerLogException e) {
            throw new DeployerException("Cannot remove the addon " + archive + " from the logs", e);
        }
        logger.info("Addon {0} undeployed", archive);
    }

    public boolean isDeployed(IDeployable deployable) {
        return isAddonDeployed(deployable.getArchive());
    }

    /**
     * The lookup uses File equality, which compares path strings, so a relative and an absolute
     * path to the same archive do not match. The stub helper always supplies absolute files.
     */
    public boolean isAddonDeployed(File archive) {
        return deployedAddons.containsKey(archive);
    }

    public void setMultitenantService(MultitenantService multitenantService) {
        this.multitenantService = multitenantService;
    }

    public void unsetMultitenantService() {
        this.multitenantService = null;
    }

    /**
     * Each entry is resolved to a canonical path and must stay under the canonical target
     * directory, otherwise IOException is thrown, which deploy wraps in DeployerException. For
     * example, "../out.txt" unpacked into work/addons/out resolves to work/addons/out.txt and is
     * rejected. Path.startsWith compares whole name elements, so a sibling such as
     * work/addons/outer does not count as inside work/addons/out.
     */
    private static void unpack(File archive, File directory) throws IOException {
        try (ZipFile zipFile = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(directory, entry.getName());
                if (!file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath())) {
                    throw new IOException("The entry " + entry.getName() + " is outside " + directory);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent directories are created for every file because a zip need not contain
                    // directory entries; the test zips contain none.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        // Existing files are overwritten, so unpacking over a leftover directory
                        // does not fail.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
