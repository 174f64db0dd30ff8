// Stand-in for ow2-util's Log, which is not served: writes through java.util.logging.
package org.ow2.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String message, Object... args) {
        logger.log(Level.INFO, message, args);
    }

    public void error(String message, Object... args) {
        logger.log(Level.SEVERE, message, args);
    }
}
