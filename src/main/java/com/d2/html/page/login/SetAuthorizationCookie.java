package com.d2.html.page.login;

import com.d2.html.util.CookieTester;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.HttpServletRequest;

/**
 * Signing up needs a browser that keeps cookies; one that does not is sent back to
 * the signup page.
 */
public class SetAuthorizationCookie {

    private static final String FAILURE_URL = "/reg/lightreg.do";

    public static boolean checkAuthorization(HttpServletRequest request) {
        return new CookieTester(request).isEnabled();
    }

    public static QueryUrl getFailureURL() {
        return new QueryUrl(FAILURE_URL);
    }
}
