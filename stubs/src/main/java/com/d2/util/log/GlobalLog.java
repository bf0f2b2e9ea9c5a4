package com.d2.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the platform's global log: writes to commons-logging.
 * lab/lan = alerts, lh = high, lm = medium, ll = low, eh = exception.
 */
public class GlobalLog {

    private static final Log LOG = LogFactory.getLog("GlobalLog");

    public static void lab(String msg) {
        LOG.error(msg);
    }

    public static void lab(String msg, Throwable t) {
        LOG.error(msg, t);
    }

    public static void lan(String msg) {
        LOG.warn(msg);
    }

    public static void lan(String msg, Throwable t) {
        LOG.warn(msg, t);
    }

    public static void lh(String msg) {
        LOG.info(msg);
    }

    public static void lm(String msg) {
        LOG.debug(msg);
    }

    public static void ll(String msg) {
        LOG.trace(msg);
    }

    public static void eh(Throwable t) {
        LOG.info(t, t);
    }
}
