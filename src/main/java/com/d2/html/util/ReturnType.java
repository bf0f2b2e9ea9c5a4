/*
 * Saves an entry point's returnType and returnValue parameters as session attributes, so pages
 * reached later can read the return type and clear both.
 */
package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the page to return to, the returnType and returnValue parameters of an
 * entry point, in the session.
 */
public class ReturnType {

    public static final String RETURN_TYPE = "returnType";
    public static final String RETURN_VALUE = "returnValue";

    public static void setReturnTypeAndValue(HttpServletRequest request) {
        String type = request.getParameter(RETURN_TYPE);
        // Both are written only when returnType is present. A missing returnValue is written as
        // null, which removes any value left from an earlier entry.
        if (type != null) {
            request.getSession().setAttribute(RETURN_TYPE, type);
            request.getSession().setAttribute(RETURN_VALUE, request.getParameter(RETURN_VALUE));
        }
    }

    public static String getReturnTypeFromSession(HttpServletRequest request) {
        // getSession() starts a session if none exists, so this read can create one and then
        // returns null.
        return (String) request.getSession().getAttribute(RETURN_TYPE);
    }

    public static void removeReturnTypeAndValueFromSession(HttpServletRequest request) {
        request.getSession().removeAttribute(RETURN_TYPE);
        request.getSession().removeAttribute(RETURN_VALUE);
    }
}
