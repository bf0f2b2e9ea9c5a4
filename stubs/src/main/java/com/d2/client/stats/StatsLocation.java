package com.d2.client.stats;

/**
 * Stand-in for the platform's stats location of a client.
 */
public class StatsLocation {

    private final LocationType m_type;

    public StatsLocation(LocationType type) {
        m_type = type;
    }

    public String toString() {
        return m_type.toString();
    }
}
