/*
 * Singleton that builds a new Browser for each call from the request's User-Agent header, which is
 * null when absent and then goes through StringUtils.nullable. Nothing is cached between requests.
 */
package com.d2.html.util;

import com.d2.util.StringUtils;
import com.d3.web.browser.Browser;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the Browser described by a request's User-Agent.
 */
public class BrowserManager {

    private static final BrowserManager gInstance = new BrowserManager();

    public static BrowserManager instance() {
        return gInstance;
    }

    public Browser getBrowser(HttpServletRequest request) {
        return new Browser(StringUtils.nullable(request.getHeader("User-Agent")));
    }
}
