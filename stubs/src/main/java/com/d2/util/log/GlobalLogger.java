package com.d2.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the platform's levelled logger: level 3 and up are warnings.
 */
public class GlobalLogger {

    private static final GlobalLogger gInstance = new GlobalLogger();
    private static final Log LOG = LogFactory.getLog("GlobalLogger");

    public static GlobalLogger get() {
        return gInstance;
    }

    public void println(int level, String msg) {
        if (level >= 3) {
            LOG.warn(msg);
        } else {
            LOG.info(msg);
        }
    }
}
