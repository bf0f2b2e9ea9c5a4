package com.d2.util;

/**
 * Stand-in for the platform's interval timer: true once each interval.
 */
public class Refresher {

    private final long m_interval;
    private long m_next;

    public Refresher(long intervalMillis) {
        m_interval = intervalMillis;
        m_next = System.currentTimeMillis() + intervalMillis;
    }

    public synchronized boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        if (now < m_next) {
            return false;
        }
        m_next = now + m_interval;
        return true;
    }
}
