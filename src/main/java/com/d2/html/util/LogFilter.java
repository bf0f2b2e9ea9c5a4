package com.d2.html.util;

import com.d2.util.log.GlobalLog;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Filter used for logging web requests and their duration.
 *
 */
public class LogFilter implements Filter {

    /** What kind of request are we filtering? */
    private String mFilterType;

    /**
     * No resources to release.
     */
    public void destroy() {
        // nothing to release!
    }

    /**
     * Initialize filter. Obtain filter type from web.xml file.
     *
     * @param filterConfig the container's config
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        String type = filterConfig.getInitParameter("type");
        // Without a "type" init parameter the log prefix is "request".
        mFilterType = type == null ? "request" : type;
    }

    /**
     * Log the request duration.
     *
     * @param request -- the request
     * @param response -- the response
     * @param chain -- the filter chain
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        // This assumes an HTTP request; any other request type throws ClassCastException.
        HttpServletRequest req = (HttpServletRequest) request;

        // The query string is appended so the logged URL is the full URL the client asked for,
        // e.g. "/page?x=1".
        StringBuilder url = new StringBuilder(PageUtils.getCurrentRequestURI(req));
        if (req.getQueryString() != null) {
            url.append("?");
            url.append(req.getQueryString());
        }

        StringBuilder b = new StringBuilder(mFilterType);
        b.append(" from ");
        b.append(req.getRemoteAddr());
        b.append(": ");
        b.append(url);

        GlobalLog.lm(b.toString());
        // The clock starts after the first log line, so logging it is not counted in the time.
        long start = System.currentTimeMillis();

        // The finally block writes the completion line even when the chain throws; time is
        // wall-clock milliseconds.
        try {
            chain.doFilter(request,response);
        }
        finally {
            long end = System.currentTimeMillis();
            // The buffer is reused, so it is emptied before the completion line, e.g. "request
            // from <addr> complete: /page?x=1 time=42".
            b.setLength(0);
            b.append(mFilterType);
            b.append(" from ");
            b.append(req.getRemoteAddr());
            b.append(" complete: ");
            b.append(url);
            b.append(" time=");
            b.append(end-start);
            GlobalLog.lm(b.toString());
        }
    }
}
