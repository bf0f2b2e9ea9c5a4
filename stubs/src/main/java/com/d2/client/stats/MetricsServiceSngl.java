package com.d2.client.stats;

import com.d2.util.log.GlobalLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's metrics service: keeps and logs what it is sent.
 */
public class MetricsServiceSngl {

    private static final MetricsServiceSngl gInstance = new MetricsServiceSngl();

    private final List<Object> m_received = new CopyOnWriteArrayList<Object>();

    public static MetricsServiceSngl get() {
        return gInstance;
    }

    public void reportClickStreamEvent(ClickStreamEvent event) {
        p_keep(event);
    }

    public void reportMetric(MetricsEvent event) {
        p_keep(event);
    }

    public void incrementCount(String counter) {
        p_keep("count:" + counter);
    }

    public List<Object> getReceived() {
        return m_received;
    }

    private void p_keep(Object o) {
        m_received.add(o);
        GlobalLog.lh("metrics: " + o);
    }
}
