/*
 * Builds one Cache-Control value in init and sets it on every response that passes through.
 */
package com.d2.html.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Sets Cache-Control on responses from the init parameters max-age (seconds) and
 * private (true/false).
 */
public class ExpiresFilter implements Filter {

    private String mCacheControl;

    public void init(FilterConfig config) throws ServletException {
        StringBuilder sb = new StringBuilder();
        String maxAge = config.getInitParameter("max-age");
        if (maxAge != null) {
            sb.append("max-age=").append(maxAge);
        }
        // parseBoolean is true only for "true", ignoring case. For example, max-age=3600 with
        // private=true gives "max-age=3600, private", private alone gives "private", and max-age
        // is copied unchecked.
        if (Boolean.parseBoolean(config.getInitParameter("private"))) {
            sb.append(sb.length() > 0 ? ", " : "").append("private");
        }
        mCacheControl = sb.toString();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // An empty value, when neither parameter is set, leaves the response headers alone. The
        // header is set before the chain runs, so later code can still replace it.
        if (mCacheControl.length() > 0) {
            ((HttpServletResponse) response).setHeader("Cache-Control", mCacheControl);
        }
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
