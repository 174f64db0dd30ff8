/*
 * Method-less type the addon deployer receives as its service manager.
 */
package org.ow2.jonas.management;

public interface ServiceManager {
}
