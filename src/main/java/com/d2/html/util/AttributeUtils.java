package com.d2.html.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Saves attributes to the session and finds them in the request, then the session.
 */
public class AttributeUtils {

    public static void saveToSession(HttpServletRequest request, String name, Object value) {
        request.getSession().setAttribute(name, value);
    }

    public static Object findAttribute(HttpServletRequest request, String name) {
        Object value = request.getAttribute(name);
        if (value == null && request.getSession(false) != null) {
            value = request.getSession(false).getAttribute(name);
        }
        return value;
    }
}
