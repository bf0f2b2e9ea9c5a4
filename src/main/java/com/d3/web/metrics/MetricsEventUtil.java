/*
 * Builds metrics events from an HTTP request for a reporting service to send. Both event builders
 * return null when the request has no WebProperties, and every public method except the user-data
 * builder throws IllegalArgumentException on a null request. The URI helpers strip query data and
 * cap the length, so the click-stream event holds short addresses, while the metrics event carries
 * the request URI string and the request parameters as user data.
 */
package com.d3.web.metrics;

import com.d2.client.stats.ClickStreamEvent;
import com.d2.client.stats.KeyType;
import com.d2.client.stats.LocationType;
import com.d2.client.stats.MetricsEvent;
import com.d2.client.stats.MetricsUserData;
import com.d2.html.util.PageUtils;
import com.d2.util.Prop;
import com.d2.util.StringUtils;
import com.d3.web.WebProperties;
import com.d3.web.url.QueryUrl;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class MetricsEventUtil {
    /**
     * Both limits count characters; longer strings are cut to the limit, not rejected.
     */
    private static final int MAX_REQUEST_LEN = 256;
    private static final int MAX_REFERER_LEN = 256;

    /**
     * @return create a event for ClickStream.
     */

    public static ClickStreamEvent createClickStreamEvent(HttpServletRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Request is null!");
        }

        final WebProperties props = WebProperties.get(request);
        if (props == null) {
            return null;
        }

        // The page URI keeps only its src argument, and the referrer loses its whole query string.
        ClickStreamEvent event = new ClickStreamEvent(getRequestUri(request));
        event.setReferringUri(getReferringUri(request));
        if (props.getUserId() != null) {
            event.setUserId(props.getUserId());
        }
        // getSession() with no argument creates a session if none exists, so every built event
        // gets a session id.
        String sessionId = request.getSession().getId();
        event.setWebSessionId(sessionId);
        event.setAccessIp(request.getRemoteAddr());
        return event;
    }


    /**
     * @return create a event for MetricsEvent.
     */

    public static MetricsEvent createMetricsEvent(HttpServletRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Request is null!");
        }

        final WebProperties props = WebProperties.get(request);
        if (props == null) {
            return null;
        }

        MetricsEvent event = new MetricsEvent();
        event.setType(LocationType.PAGE_HIT.getCode());
        // The type info is the activity code followed by ',url=' and the request URI string.
        event.setTypeInfo(KeyType.ACTIVITY.getMetricsCode() +
                          ",url=" +
                          PageUtils.getRequestURIString(request));
        event.setEventTime(new Date());
        if (props.getUserId() != null) {
            event.setUserId(props.getUserId());
        }
        event.setAccessIp(request.getRemoteAddr());
        event.setUserData(createMetricsUserData(request));
        return event;
    }


    public static String getRequestUri(HttpServletRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Request is null!");
        }
        QueryUrl url = PageUtils.getRequestURL(request);
        // The copy has every argument removed, while the original url is still read for src; for a
        // URL with arguments x=1 and src=home, only src=home is put back.
        QueryUrl plainUrl = new QueryUrl(url);
        plainUrl.removeArguments();
        String src= url.getArgument("src");
        if (src != null) {
            plainUrl.addArgument("src", src);
        }
        String urlStr = plainUrl.toString();
        if (urlStr.length() > MAX_REQUEST_LEN) {
            return urlStr.substring(0, MAX_REQUEST_LEN);
        }
        return urlStr;
    }

    public static String getReferringUri(HttpServletRequest request) {
        if (request == null) {
            throw new IllegalArgumentException ("request is null!");
        }
        String orig = request.getHeader("Referer");
        String result = orig;

        if (orig == null) {
            return null;
        }
        final int mark = orig.indexOf('?');
        if (mark != -1) {
            result = orig.substring(0, mark);
        }
        if (result.length() > MAX_REFERER_LEN) {
            return result.substring(0, MAX_REFERER_LEN);
        }
        return result;
    }

    public static MetricsUserData createMetricsUserData(HttpServletRequest request) {
        final Map<String, String> httpParameters = PageUtils.parseHttpRequestIntact(request);
        final MetricsUserData userData = new MetricsUserData();

        Set<String> keys = httpParameters.keySet();
        Iterator<String> i = keys.iterator();
        while(i.hasNext()) {
            String key = i.next();
            String value = httpParameters.get(key);
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                // Empty keys or values are skipped, and the uid parameter is left out of the user
                // data.
                if(!"uid".equals(key)) {
                    userData.addProp(new Prop(key, value));
                }
            }
        }
        return userData;
    }
}
