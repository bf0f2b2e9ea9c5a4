/*
 * Authenticated page variant that declines authentication for crawlers and for non-GET requests,
 * logging why for crawlers, and strips SKEY from the user-neutral URL.
 */
package com.d2.html;

import com.d2.util.log.GlobalLog;
import com.d3.web.url.QueryUrl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SilentAuthenticated extends Authenticated {

    public boolean preprocess(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException {
        return super.preprocess(request, response);
    }

    /**
     * Checks run in order: the exact agent string Wget/1.5.3, then any browser flagged as a robot,
     * then the request method; each refusal returns false without attempting authentication.
     */
    protected boolean attemptAuthentication() {
        if (getBrowser().getAgent().equals("Wget/1.5.3")) {
            // Skip authentication for a known broken crawler.
            GlobalLog.lm("detected broken robot, won't attempt auth");
            return false;
        }
        if (getBrowser().isRobot()) {
            // A spidering crawling robot won't be able to relogin.
            GlobalLog.lm("detected spider, won't attempt auth");
            return false;
        }
        String method = mRequest.getMethod();
        if (!method.equalsIgnoreCase("GET")) {
            return false;
        }
        return false;
    }

    /**
     * Takes the parent's user-neutral URL and drops its SKEY argument, so that key is left out of
     * the returned form.
     */
    public QueryUrl getUserNeutralUrl()  {
        QueryUrl requestUrl = super.getUserNeutralUrl();
        requestUrl.removeArgument("SKEY");
        return requestUrl;
    }

}
