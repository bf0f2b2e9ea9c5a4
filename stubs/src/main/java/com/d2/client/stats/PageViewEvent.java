package com.d2.client.stats;

import com.d2.core.client.DomainPartition;

/**
 * Stand-in for the platform's page view counter event.
 */
public class PageViewEvent {

    private final DomainPartition m_partition;
    private final String m_uri;
    private int m_gameFeatureId;

    public PageViewEvent(DomainPartition partition, String uri) {
        m_partition = partition;
        m_uri = uri;
    }

    public void setGameFeatureId(int gameFeatureId) {
        m_gameFeatureId = gameFeatureId;
    }

    /** The counter's name. */
    public String getEvent() {
        return m_partition + ":" + m_uri + ":" + m_gameFeatureId;
    }
}
