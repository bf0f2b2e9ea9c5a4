package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells whether the browser keeps cookies: it does when the request came back with
 * the session cookie that prepare() started.
 */
public class CookieTester {

    private HttpServletRequest mRequest;

    public CookieTester(HttpServletRequest request) {
        mRequest = request;
    }

    public boolean isEnabled() {
        return mRequest.isRequestedSessionIdFromCookie() && mRequest.isRequestedSessionIdValid();
    }

    public void prepare() {
        mRequest.getSession(true);
    }
}
