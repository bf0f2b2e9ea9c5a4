/*
 * Requires a fresh re-authentication on top of a valid session. The action runs only if the
 * request properties show an authentication attempt, and that flag is cleared so the next request
 * needs another attempt. A logged-in user without the flag is sent to the password request page; a
 * user with no session goes to login.
 */
package com.d3.web.auth;

import com.d3.web.HttpUtils;
import com.d3.web.Redirecter;
import com.d3.web.WebProperties;
import com.opensymphony.xwork2.ActionInvocation;

public class ReAuthAuthentication extends AuthAuthentication {
    @Override
    public String execute(ActionInvocation actionInvocation) throws Exception {
        // Sets the pre-URL before either redirect, so both the password and login pages can return
        // here.
        super.prepareProps();
        if (super.auth()) {
            WebProperties props = WebProperties.get(HttpUtils.getRequest());
            if (props != null && props.isAuthenticationAttempted()) {
                props.setAuthenticationAttempted(false);
                return actionInvocation.invoke();
            } else {
                Redirecter.redirect("/password/request");
                return null;
            }
        } else {
            Redirecter.redirect("/login/login");
            return null;
        }
    }
}
