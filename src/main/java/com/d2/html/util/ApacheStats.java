package com.d2.html.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The figures of Apache's mod_status machine-readable page (server-status?auto):
 * requests and bytes per second, bytes per request, busy and idle workers, and the
 * idle share of the workers. Bad when the text lacks any of them.
 */
public class ApacheStats {

    private static final String[] KEYS = {"ReqPerSec", "BytesPerSec", "BytesPerReq", "BusyWorkers", "IdleWorkers"};

    private Map<String, Double> mValues = new HashMap<String, Double>();
    private boolean mBad;

    public ApacheStats(String text) {
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                try {
                    mValues.put(line.substring(0, colon).trim(), Double.valueOf(line.substring(colon + 1).trim()));
                } catch (NumberFormatException e) {
                    // not a figure (e.g. the Scoreboard line)
                }
            }
        }
        for (String key : KEYS) {
            mBad |= !mValues.containsKey(key);
        }
    }

    public boolean isBad() {
        return mBad;
    }

    public int getRequestsPerSecond() {
        return p_get("ReqPerSec");
    }

    public int getBytesPerSecond() {
        return p_get("BytesPerSec");
    }

    public int getBytesPerRequest() {
        return p_get("BytesPerReq");
    }

    public int getBusyWorkers() {
        return p_get("BusyWorkers");
    }

    public int getIdleWorkers() {
        return p_get("IdleWorkers");
    }

    public int getIdlePercentage() {
        int workers = getBusyWorkers() + getIdleWorkers();
        return (workers == 0) ? 0 : getIdleWorkers() * 100 / workers;
    }

    private int p_get(String key) {
        Double value = mValues.get(key);
        return (value == null) ? 0 : (int) Math.round(value);
    }
}
