/*
 * Method-less type passed to the addon deployer through its setter.
 */
package org.ow2.jonas.multitenant;

public interface MultitenantService {
}
