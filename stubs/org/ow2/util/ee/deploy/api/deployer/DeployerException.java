// Stand-in for ow2-util's DeployerException, which is not served.
package org.ow2.util.ee.deploy.api.deployer;

public class DeployerException extends Exception {

    public DeployerException(String message) {
        super(message);
    }

    public DeployerException(String message, Throwable cause) {
        super(message, cause);
    }
}
