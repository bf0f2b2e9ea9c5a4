package com.d3.web.cookie;

import com.d2.html.WebServer;
import com.d2.util.Props;
import com.d2.util.log.GlobalLog;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility methods for cookies.
 *
 */

public class CookieUtils
{
    /**
     * The fallback can be referenced before its declaration because it is a compile-time constant
     * and is inlined; if it stopped being constant it would still be null here.
     */
    static final String COOKIE_PREFIX = Props.instance().getEnvProps().get("general.cookie.prefix", CookieUtils.DEFAULT_COOKIE_PREFIX);

    /**
     * Read once at class load; every cookie this class sets or kills carries this domain.
     */
    static final String DOMAIN = WebServer.instance().domain();

    static final String DEFAULT_COOKIE_PREFIX = "com.d2.";
    
    /**
     * A negative max age makes a browser-session cookie that is dropped when the browser closes.
     */
    static final int COOKIE_AGE_SECS = -1;

    public static final String DATA = "OBJD";
    public static final String SKEY = "SKEY";
    public static final String COOKIE_PATH = "/";

    static final String UNKNOWN_DOMAIN = "UNKNOWN";

    /**
     * Kill the cookie.
     *
     * @param name cookie name
     * @param resp HttpServletResponse
     */
    public static void killCookie(String name,
                                  String path,
                                  HttpServletResponse resp)
    {
        // The prefix is added here, so callers pass the bare name; the browser deletes only when
        // name, domain and path match those used when setting.
        Cookie cookie = new Cookie(COOKIE_PREFIX + name, "");
        cookie.setDomain(DOMAIN);
        cookie.setPath(path);
        cookie.setMaxAge(0);
        resp.addCookie(cookie);
    }

    /**
     * Set a new cookie with a new value. If value is null or
     * empty string, it will throw.
     *
     * @param resp HttpServletResponse
     * @param name cookie name
     * @param value value new value
     * @param expire when cookie should expire. Can be null for no expires.
     */
    public static void setCookie(String name,
                                 String value,
                                 String path,
                                 Date expire,
                                 HttpServletResponse resp)
    {
        int age = COOKIE_AGE_SECS;

        // calculate an age in secs from the expire date.
        if (expire != null)
        {
            // Whole seconds left until expiry, e.g. expire 90500 ms ahead gives 90; a past date
            // gives 0, which deletes the cookie at once.
            Date currDate = new Date();
            long ageMillis = expire.getTime() - currDate.getTime();
            age = (int)Math.max(0, ageMillis / 1000);
        }

        setCookie(name, value, path, age, resp);
    }

    /**
     * Set a new cookie with a new value. If value is null or
     * empty string, it will throw.
     *
     * @param resp HttpServletResponse
     * @param name cookie name
     * @param value value new value
     * @param age age in secs. Negative number means cookie is non-persistent.
     */
    public static void setCookie(String name,
                                 String value,      
                                 String path,
                                 int age,
                                 HttpServletResponse resp)
    {
        // Empty values are refused; use killCookie to clear a cookie.
        if (value == null || value.equals(""))
        {
            throw new RuntimeException(
                    "cookie illegal value - " + name);
        }
        Cookie cookie = new Cookie(COOKIE_PREFIX + name, value);
        cookie.setDomain(DOMAIN);
        cookie.setPath(path);
        cookie.setMaxAge(age);
        GlobalLog.lm("cookie " + COOKIE_PREFIX + name + " set");
        resp.addCookie(cookie);
    }

    /**
     * Set a new cookie with a new value. If value is null or
     * empty string, it will throw.
     *
     * We set the cookie to expire when the user closes the browser.
     *
     * @param resp HttpServletResponse
     * @param name cookie name
     * @param value value new value
     * 
     */
    public static void setCookie(String name,
                                 String value,      
                                 String path,
                                 HttpServletResponse resp)
    {
        setCookie(name, value, path, COOKIE_AGE_SECS, resp);
    }

    /**
     * get cookie.
     *
     * @param name cookie name
     * @param req HttpServletRequest
     * @return a reference to the cookie
     */
    public static Cookie getCookie(String name,
                                   HttpServletRequest req)
    {
        // The servlet API returns null, not an empty array, when the request has no cookies.
        Cookie[] cookies = req.getCookies();
        if (null == cookies)
        {
            return null;
        }
        for (int ii = 0; ii < cookies.length; ii++)
        {
            // Matches on the prefixed name; if the name appears twice, the first one wins.
            if (cookies[ii].getName().equals(COOKIE_PREFIX + name))
            {
                return cookies[ii];
            }
        }

        return null;
    }

    /**
     * getcookieValue
     *
     * @param name cookie name
     * @param req HttpServletRequest
     * @return String - the value of the cookie.
     */
    public static String getValue(String name,
                                  HttpServletRequest req)
    {
        Cookie c = getCookie(name, req);
        if (c == null) {
            return null;
        }
        return c.getValue();
    }


    /**
     * Reads the SKEY cookie under the configured prefix; null when it is absent.
     */
    public static String getSkey(HttpServletRequest req)
    {
        return getValue(SKEY, req);
    }
}
