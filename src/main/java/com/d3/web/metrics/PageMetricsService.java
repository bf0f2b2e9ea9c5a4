/*
 * A single shared instance turns requests into click-stream, metrics and page-view events and
 * hands them to the metrics service singleton. Each path drops the request silently when it has no
 * WebProperties; the page-view path also drops requests whose URI string is empty.
 */
package com.d3.web.metrics;

import com.d2.client.stats.ClickStreamEvent;
import com.d2.client.stats.MetricsEvent;
import com.d2.client.stats.MetricsServiceSngl;
import com.d2.client.stats.PageViewEvent;
import com.d2.core.client.DomainPartition;
import com.d2.core.client.GameCode;
import com.d2.html.util.PageUtils;
import com.d2.util.StringUtils;
import com.d3.web.WebProperties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A service for sending ClickStream events to.
 */
public class PageMetricsService {

    static Log log = LogFactory.getLog(PageMetricsService.class);

    private static PageMetricsService gInstance = new PageMetricsService();

    public static PageMetricsService instance() {
        return gInstance;
    }

    public void reportClickStreamEvent(HttpServletRequest req) {
        ClickStreamEvent event = MetricsEventUtil.createClickStreamEvent(req);
        // The event is logged before the null check, so a dropped event shows up as null in the
        // debug log.
        log.debug("MetricsServiceSngl.get().reportClickStreamEvent: " + event);
        if (event != null) {
            MetricsServiceSngl.get().reportClickStreamEvent(event);
        }
    }

    public void reportMetricsEvent(HttpServletRequest req) {
        MetricsEvent event = MetricsEventUtil.createMetricsEvent(req);
        log.debug("MetricsServiceSngl.get().reportMetricsEvent: " + event);
        if (event != null) {
            MetricsServiceSngl.get().reportMetric(event);
        }
    }


    // ---------------------------------------------------------------
    // PageView input stat,
    // ---------------------------------------------------------------

    /**
     * Logs the page view stat based on the url of the request.
     * @param request
     */
    public void report(HttpServletRequest request) {

        final String uri = PageUtils.getRequestURIString(request);
        log.debug("URI: " + uri);
        // Null or empty URIs end reporting here, before the request's properties are looked up.
        if (StringUtils.isEmpty(uri)) {
            return;
        }
        report(request, uri.trim());
    }

    public void report(HttpServletRequest request, String uri) {
        final WebProperties props = WebProperties.get(request);
        if (props == null) {
            return;
        }
        PageViewEvent event = new PageViewEvent(DomainPartition.ROOT, uri);
        // The game feature id is set only when the properties name a game; an empty game name is
        // mapped to GameCode.NONE instead of whatever the lookup returned.
        if (props.getGame() != null) {
            String game = props.getGame();
            GameCode gameCode = GameCode.getByString(game);
            if (StringUtils.isEmpty(game)) {
                gameCode = GameCode.NONE;
            }
            event.setGameFeatureId(gameCode.getGameFeatureId());
        }
        log.debug("MetricsServiceSngl.get().incrementCount : " + event);
        // What gets counted is event.getEvent(), not the PageViewEvent object itself.
        MetricsServiceSngl.get().incrementCount(event.getEvent());
    }

}
