// Stand-in for ow2-util's deployable helper API, which is not served.
package org.ow2.util.ee.deploy.api.helper;

import java.io.File;

import org.ow2.util.ee.deploy.api.deployable.IDeployable;

public interface IDeployableHelper {

    IDeployable getDeployable(File file);
}
