package com.d3.web;

import com.d3.web.url.QueryUrl;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.ServletRedirectResult;

/**
 * Redirect helper class used to "redirect" to a new URL.
 */
public class Redirecter {

    /**
     * Redirect to the url specified.
     *
     * @param url
     *
     * @throws Exception
     */
    public static void redirect(QueryUrl url) throws Exception {
        p_redirect(url.toString());
    }

    /**
     * Redirect to the url specified.
     *
     * @param url String representation
     *
     * @throws Exception p_redirect errors
     */
    public static void redirect(String url) throws Exception {
        p_redirect(url);
    }

    /**
     * Redirects back to previous page.
     *
     * @throws Exception p_redirect errors
     */
    public static void redirect() throws Exception {
        // Does nothing when the session has no WebProperties or no previous URL.
        WebProperties props = WebProperties.get(HttpUtils.getRequest());
        if (props != null) {
            QueryUrl preUrl = props.getPreUrl();
            if (preUrl != null) {
                p_redirect(preUrl.toString());
            }
        }
    }

    /**
     * p_redirect (method) performs the redirect based on the string passed in.
     *
     * @param url the target URL
     *
     * @throws Exception
     */
    private static void p_redirect(String url) throws Exception {
        // A null or empty target is ignored instead of producing a redirect.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        ServletRedirectResult redirect = new ServletRedirectResult();
        // The result is created by hand, so the container must inject its dependencies before
        // execute runs.
        ServletActionContext.getContext().getContainer().inject(redirect);
        redirect.setLocation(url);
        redirect.execute(ServletActionContext.getContext().getActionInvocation());
    }
}
