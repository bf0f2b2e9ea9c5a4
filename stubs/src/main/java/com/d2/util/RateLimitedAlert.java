package com.d2.util;

import com.d2.util.log.GA;

/**
 * Stand-in for the platform's alert that fires at most once a period (in seconds).
 */
public class RateLimitedAlert {

    private final long m_periodMillis;
    private long m_last;

    public RateLimitedAlert(int periodSecs) {
        m_periodMillis = periodSecs * 1000L;
    }

    public synchronized void alert(String msg) {
        long now = System.currentTimeMillis();
        if (m_last == 0 || now - m_last >= m_periodMillis) {
            m_last = now;
            GA.lab(msg);
        }
    }
}
