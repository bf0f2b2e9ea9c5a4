package com.d2.core.client;

/**
 * Stand-in for the platform's sites.
 */
public enum Site {
    NONE,
    MAIN;

    /** The site by name, whatever its case. */
    public static Site getByString(String s) {
        return valueOf(s.trim().toUpperCase());
    }

    public String getActiveSite() {
        return name().toLowerCase();
    }

    public String toString() {
        return name().toLowerCase();
    }
}
