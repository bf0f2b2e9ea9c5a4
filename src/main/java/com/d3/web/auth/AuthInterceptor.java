/*
 * Wraps every action the interceptor is configured for. It first reports page, metrics and
 * click-stream events, then marks the response uncacheable if asked. Finally it chooses an
 * authentication strategy from the action's "authType" parameter. Without that parameter the
 * action is invoked directly. An authType the factory rejects logs a warning and returns the
 * "error" result without running the action.
 */
package com.d3.web.auth;

import com.d3.web.HttpUtils;
import com.d3.web.metrics.PageMetricsService;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.config.entities.ActionConfig;
import com.opensymphony.xwork2.interceptor.Interceptor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthInterceptor implements Interceptor {
    private static final Log LOG = LogFactory.getLog(AuthInterceptor.class);

    public void destroy() {
    }

    public void init() {
    }

    public String intercept(ActionInvocation actionInvocation) throws Exception {
        ActionConfig config = actionInvocation.getProxy().getConfig();

        processMetrics(config);

        processCache(config);

        // Matching is case-insensitive because the factory uppercases it, so "auth" and "AUTH"
        // both select AuthAuthentication.
        String authType = config.getParams().get("authType");
        if (StringUtils.isEmpty(authType)) {
            return actionInvocation.invoke();
        } else {
            Authentication authentication;
            try {
                authentication = AuthenticationFactory.getInstance().factory(authType);
            } catch (IllegalArgumentException e) {
                LOG.warn(e);
                return "error";
            }
            return authentication.execute(actionInvocation);
        }
    }

    protected void processCache(ActionConfig config) {
        // parseBoolean is true only for "true" in any case; a missing parameter or any other value
        // leaves caching alone.
        if (Boolean.parseBoolean(config.getParams().get("noCache"))) {
            HttpUtils.setNoCache();
        }
    }

    /**
     * The config argument is not read; all three reports go out for every intercepted request.
     */
    protected void processMetrics(ActionConfig config) {
        PageMetricsService.instance().report(HttpUtils.getRequest());
        PageMetricsService.instance().reportMetricsEvent(HttpUtils.getRequest());
        PageMetricsService.instance().reportClickStreamEvent(HttpUtils.getRequest());
    }
}
