package com.d2.client.stats;

/**
 * Stand-in for the platform's metrics key kinds.
 */
public enum KeyType {
    ACTIVITY;

    public String getMetricsCode() {
        return name().toLowerCase();
    }
}
