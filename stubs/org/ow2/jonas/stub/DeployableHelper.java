// Plain stand-in for the deployable helper that the JOnAS server hands in: one deployable a file.
package org.ow2.jonas.stub;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;
import org.ow2.util.ee.deploy.api.helper.IDeployableHelper;

public class DeployableHelper implements IDeployableHelper {

    private Map<File, IDeployable> deployables = new HashMap<>();

    public IDeployable getDeployable(File file) {
        return deployables.computeIfAbsent(file.getAbsoluteFile(), archive -> () -> archive);
    }
}
