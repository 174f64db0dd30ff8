// Plain stand-in for the JOnAS server's properties, over a JONAS_BASE folder.
package org.ow2.jonas.stub;

import java.io.File;

import org.ow2.jonas.properties.ServerProperties;

public class JonasBaseProperties implements ServerProperties {

    private File base;

    public JonasBaseProperties(File base) {
        this.base = base;
    }

    public String getWorkDirectory() {
        return new File(base, "work").getAbsolutePath();
    }
}
