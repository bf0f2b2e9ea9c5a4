package com.d3.web.metrics;

/**
 * Request logging types.
 */
public enum TrackType {
    /**
     * The three constants match reportClickStreamEvent, reportMetricsEvent and report in
     * PageMetricsService.
     */
    CLICKSTREAM,   // ClickStreamEvent events
    METRICS,       // MetricsEvent events
    VIEW           // PageViewEvent events
}
