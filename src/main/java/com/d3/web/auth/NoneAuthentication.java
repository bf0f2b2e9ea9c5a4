/*
 * Runs the action with no check, though the base constructor still reads the session key, URL and
 * properties.
 */
package com.d3.web.auth;

import com.opensymphony.xwork2.ActionInvocation;

public class NoneAuthentication extends AbstractAuthentication {
    @Override
    public String execute(ActionInvocation actionInvocation) throws Exception {
        return actionInvocation.invoke();
    }
}
