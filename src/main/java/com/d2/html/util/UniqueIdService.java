package com.d2.html.util;

import com.d2.client.stats.UniqueId;
import com.d3.web.cookie.CookieUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Identifies a browser across visits: the UniqueId in its cookie, or a new one set
 * as a cookie.
 */
public class UniqueIdService {

    public static final String COOKIE_NAME = "UID";
    private static final int COOKIE_AGE_SECS = 10 * 365 * 24 * 3600;

    public static UniqueId getAndSet(HttpServletRequest request, HttpServletResponse response) {
        UniqueId uid = new UniqueId();
        String value = CookieUtils.getValue(COOKIE_NAME, request);
        if (value == null || !uid.reconstitute(value)) {
            CookieUtils.setCookie(COOKIE_NAME, uid.deconstitute(), CookieUtils.COOKIE_PATH, COOKIE_AGE_SECS, response);
        }
        return uid;
    }
}
