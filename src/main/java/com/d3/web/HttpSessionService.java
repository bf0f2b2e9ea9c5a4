package com.d3.web;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * HttpSession can be shared between multiple instances of the same
 * site (applications). This creates problems for keeping track
 * of the global (shared) information within one instance.
 *
 * This class shall be used to store all the global information with
 * proper prefix in order to avoid name clashing between different
 * data items shared between instances.
 *
 * This class shall be used for whatever parts of the session object
 * are shared between instances. What remains private for an instance
 * can be stored directly in the session. The only worry is that
 * developer might configure two or more instances to have the same
 * cookie domain, creating strange situations...
 */
public class HttpSessionService {
    private static final String GLOBAL_PREFIX = "com.d3.web.HttpSessionService.";

    private static final HttpSessionService gInstance = new HttpSessionService();

    private HttpSessionService() { }

    public static HttpSessionService get() {
        return gInstance;
    }

    public void setGlobalAttribute(HttpSession session, String name, Object value) {
        session.setAttribute(getPrefixedName(name), value);
    }

    public Object getGlobalAttribute(HttpSession session, String name) {
        return session.getAttribute(getPrefixedName(name));
    }

    public void removeGlobalAttribute(HttpSession session, String name) {
        session.removeAttribute(getPrefixedName(name));
    }

    /**
     * Removes every attribute without GLOBAL_PREFIX and keeps the shared data. Names are collected
     * first and removed afterwards, because removing attributes while still reading the
     * enumeration can make it fail or skip names.
     */
    public void clearUserData(HttpSession session) {
        List<String> toRemove = new ArrayList<String>();

        Enumeration<String> e = session.getAttributeNames();
        while (e.hasMoreElements()) {
            String name = e.nextElement();
            if (! name.startsWith(GLOBAL_PREFIX)) {
                toRemove.add(name);
            }
        }

        Iterator<String> i = toRemove.iterator();
        while (i.hasNext()) {
            String name = i.next();
            session.removeAttribute(name);
        }
    }

    /**
     * For example "foo" becomes "com.d3.web.HttpSessionService.foo". It is public so the stored
     * key can be built elsewhere.
     */
    public static String getPrefixedName(String name) {
        return GLOBAL_PREFIX + name;
    }

}
