// Stand-in for ow2-util's deployable API, which is not served.
package org.ow2.util.ee.deploy.api.deployable;

import java.io.File;

public interface IDeployable {

    File getArchive();
}
