package com.d2.util.log;

import com.d2.util.log.noc.OscAlert;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the platform's global alert log: writes to commons-logging.
 * lab = alert with a bug, lan = alert with a notice, lad = debug.
 */
public class GA {

    private static final Log LOG = LogFactory.getLog("GA");

    public static void lab(String msg) {
        LOG.error(msg);
    }

    public static void lab(String msg, Throwable t) {
        LOG.error(msg, t);
    }

    public static void lab(String msg, String data) {
        LOG.error(msg + ": " + data);
    }

    public static void lab(String msg, String data, Throwable t) {
        LOG.error(msg + ": " + data, t);
    }

    public static void lan(String msg) {
        LOG.warn(msg);
    }

    public static void lan(String msg, Throwable t) {
        LOG.warn(msg, t);
    }

    public static void lad(String msg) {
        LOG.debug(msg);
    }

    public static void alert(OscAlert alert) {
        LOG.error("alert: " + alert);
    }
}
