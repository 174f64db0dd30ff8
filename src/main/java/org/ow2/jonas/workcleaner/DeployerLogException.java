/*
 * Checked failure to read or write a deployer log, carrying its cause.
 */
package org.ow2.jonas.workcleaner;

public class DeployerLogException extends Exception {

    public DeployerLogException(String message, Throwable cause) {
        super(message, cause);
    }
}
