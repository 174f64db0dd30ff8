/*
 * Supplies the work directory under which addon logs and directories are placed.
 */
package org.ow2.jonas.properties;

public interface ServerProperties {

    String getWorkDirectory();
}
