/*
 * Decides whether a request may run its action, using request state captured once in the
 * constructor. That state is the session key, the current URL and the request's WebProperties,
 * which subclasses read in execute. The key comes from a cookie, or from the HTTP session when the
 * cookie has none. WebProperties is fetched from the request, or created and stored on it, so
 * later code in the same request sees the same object.
 */
package com.d3.web.auth;

import com.d3.web.HttpUtils;
import com.d3.web.WebProperties;
import com.d3.web.cookie.CookieUtils;
import com.d3.web.session.SessionAccount;
import com.d3.web.url.QueryUrl;
import com.opensymphony.xwork2.ActionInvocation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractAuthentication implements Authentication {
    private static final Log LOG = LogFactory.getLog(AbstractAuthentication.class);
    protected String mSKey;
    protected SessionAccount mSessionAccount;
    protected QueryUrl mCurUrl;
    protected WebProperties mProps;

    public AbstractAuthentication() {
        init();
    }

    public abstract String execute(ActionInvocation actionInvocation) throws Exception;

    private void init() {
        String skey = CookieUtils.getSkey(HttpUtils.getRequest());
        if (skey == null) {
            skey = HttpUtils.getSkeyFromSession();
        }
        mSKey = skey;
        mCurUrl = HttpUtils.getURL(HttpUtils.getRequest());
        WebProperties props = WebProperties.get(HttpUtils.getRequest());
        if (props == null) {
            props = new WebProperties(HttpUtils.getRequest());
            WebProperties.put(HttpUtils.getRequest(), props);
        }
        mProps = props;
    }

    /**
     * Records the current URL as the pre-URL in two places: on the properties the request holds
     * now (created and stored if absent) and on mProps from construction. This lets a later login
     * or re-auth step know where the user came from.
     */
    protected void prepareProps() {
        WebProperties props = WebProperties.get(HttpUtils.getRequest());
        if (props == null) {
            props = new WebProperties(HttpUtils.getRequest());
            WebProperties.put(HttpUtils.getRequest(), props);
        }
        props.setPreUrl(HttpUtils.getURL());
        mProps.setPreUrl(HttpUtils.getURL());
    }
}
