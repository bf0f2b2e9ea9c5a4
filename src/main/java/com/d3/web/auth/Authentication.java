/*
 * Contract for an authentication strategy: execute either invokes the action and returns its
 * result or handles the request itself.
 */
package com.d3.web.auth;

import com.opensymphony.xwork2.ActionInvocation;

public interface Authentication {

    String execute(ActionInvocation actionInvocation) throws Exception;
}
