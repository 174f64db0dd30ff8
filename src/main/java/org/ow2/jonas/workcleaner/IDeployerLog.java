package org.ow2.jonas.workcleaner;

import java.io.File;
import java.util.Map;

// Pairs each original file with its unpacked copy in the work directory.
public interface IDeployerLog {

    void addEntry(File original, File copy) throws DeployerLogException;

    void removeEntry(File original) throws DeployerLogException;

    /**
     * AddonCleanTask iterates this while removing entries. DeployerLog returns a copy.
     */
    Map<File, File> getEntries();
}
