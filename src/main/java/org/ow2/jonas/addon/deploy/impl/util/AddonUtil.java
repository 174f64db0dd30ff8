/*
 * Derives the paths under the server's work directory that the addon deployer uses: two log files
 * under logs/ and one directory per addon archive. It also provides the recursive delete used on
 * those directories.
 */
package org.ow2.jonas.addon.deploy.impl.util;

import java.io.File;

import org.ow2.jonas.properties.ServerProperties;

public class AddonUtil {

    public static String getAddonLogFile(ServerProperties serverProperties) {
        return serverProperties.getWorkDirectory() + File.separator + "logs" + File.separator + "addons.log";
    }

    public static String getWorkCleanerLogFile(ServerProperties serverProperties) {
        return serverProperties.getWorkDirectory() + File.separator + "logs" + File.separator + "addons-workcleaner.log";
    }

    // <work dir>/addons/<archive name without extension>
    public static File getAddonDirectory(ServerProperties serverProperties, File archive) {
        String name = archive.getName();
        // Only a dot after the first character counts as an extension: "a.b.addon" gives "a.b",
        // while ".addon" stays as it is.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return new File(serverProperties.getWorkDirectory() + File.separator + "addons", name);
    }

    /**
     * Children are deleted depth-first because File.delete fails on a non-empty directory. For a
     * plain file listFiles gives null, and for a missing file nothing happens. Results of delete
     * are ignored.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
