/*
 * Keeps the original-to-copy pairs in an insertion-ordered map, which is loaded from the log file
 * at construction. After every add or remove, the whole file is rewritten from the map, so the
 * file follows the map as of the last successful save.
 */
package org.ow2.jonas.lib.work;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ow2.jonas.workcleaner.DeployerLogException;
import org.ow2.jonas.workcleaner.IDeployerLog;

// One line an entry: the original file, a tab, its copy.
public class DeployerLog implements IDeployerLog {

    private File logFile;
    private Map<File, File> entries = new LinkedHashMap<>();

    public DeployerLog(File logFile) throws DeployerLogException {
        this.logFile = logFile;
        try {
            // A missing log file throws IOException here, so the file has to exist before a
            // DeployerLog is built on it.
            for (String line : Files.readAllLines(logFile.toPath())) {
                // A line without a tab leaves files[1] out of range and throws
                // ArrayIndexOutOfBoundsException rather than DeployerLogException.
                String[] files = line.split("\t");
                // If an original appears twice, the later copy wins but the entry keeps the
                // position of its first line.
                entries.put(new File(files[0]), new File(files[1]));
            }
        } catch (IOException e) {
            throw new DeployerLogException("Cannot read the log file " + logFile, e);
        }
    }

    public void addEntry(File original, File copy) throws DeployerLogException {
        // Re-adding a known original replaces its copy and keeps its place in the order.
        entries.put(original, copy);
        save();
    }

    public void removeEntry(File original) throws DeployerLogException {
        // The map is changed before saving, so if the write fails the in-memory entries and the
        // file differ until the next successful save.
        entries.remove(original);
        save();
    }

    public Map<File, File> getEntries() {
        // A copy is returned so callers cannot change the log and can remove entries while
        // iterating over the result.
        return new LinkedHashMap<>(entries);
    }

    private void save() throws DeployerLogException {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<File, File> entry : entries.entrySet()) {
            lines.add(entry.getKey() + "\t" + entry.getValue());
        }
        try {
            // The file is truncated and rewritten, with one line per entry; an empty map leaves an
            // empty file.
            Files.write(logFile.toPath(), lines);
        } catch (IOException e) {
            throw new DeployerLogException("Cannot write the log file " + logFile, e);
        }
    }
}
