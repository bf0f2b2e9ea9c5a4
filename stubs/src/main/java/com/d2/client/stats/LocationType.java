package com.d2.client.stats;

/**
 * Stand-in for the platform's stats location kinds.
 */
public enum LocationType {
    NONE,
    PAGE_HIT;

    public int getCode() {
        return ordinal();
    }
}
