// Stand-in for ow2-util's LogFactory, which is not served.
package org.ow2.util.log;

import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(Logger.getLogger(clazz.getName()));
    }
}
