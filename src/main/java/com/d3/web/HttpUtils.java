package com.d3.web;

import com.d3.web.cookie.CookieUtils;
import com.d3.web.url.QueryUrl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

/**
 * Class description.  This class is used to get a hold of the Current Request and
 * current response objects.  Where possible it will use the Struts class to do this,
 *
 */
public class HttpUtils {
	private static final Log LOG = LogFactory.getLog(HttpUtils.class);

    //~ Methods ----------------------------------------------------------------

    /**
     * Returns the Current Request IP Address for the current thread
     *
     * @return  String
     */
    public static String getRemoteAddress() {
        // Returns an empty string, not null, when no Struts request is bound to the current
        // thread.
        String ipaddress = "";
        HttpServletRequest req = ServletActionContext.getRequest();

        if (req != null) {
            ipaddress = req.getRemoteAddr();
        }

        return ipaddress;
    }

    /**
     * Returns the current request
     *
     * @return HttpServletRequest
     */
    public static HttpServletRequest getRequest() {
        return ServletActionContext.getRequest();
    }

    /**
     * Get the Response Object for this thread from this app's context
     * @return HttpServletResponse
     */
    public static HttpServletResponse getResponse() {
        return ServletActionContext.getResponse();
    }

    /**
     * This routine attempts to save the specified skey to both the cookie and
     * the client's session.
     * @param skey String;
     */
    public static void saveSkey(String skey) {
        // create our cookie first
        CookieUtils.setCookie(CookieUtils.SKEY, skey, CookieUtils.COOKIE_PATH, getResponse());
        // add to the session object
        getRequest().getSession().setAttribute("SKEY", skey);
    }

    /**
     * Very simple, just clear the skey from the cookie
     */
    public static void clearSkey() {
        // Only the cookie is expired; the SKEY attribute that saveSkey stored in the session
        // stays.
        CookieUtils.killCookie(CookieUtils.SKEY, CookieUtils.COOKIE_PATH, getResponse());
    }

    /**
     * Attempt to extract the SKey from the Session.
     * @return String
     */
    public static String getSkeyFromSession() {
        return (String) getRequest().getSession().getAttribute("SKEY");
    }

    /**
     * get URI of the request, watch out the forward issues. We want to use the requested URI (from the browser) rather than the one that is specified by the
     * servlet dispatcher.
     *
     * @param req HttpServletRequest
     *
     * @return String
     */
    public static String getRequestURI(HttpServletRequest req) {
        // The container sets this on a forwarded request, and it holds the URI the browser asked
        // for.
        String uri = (String) req.getAttribute("javax.servlet.forward.request_uri");

        if (uri == null) {
            uri = req.getRequestURI();
        }

        return uri;
    }

    /**
     * get full url from using getURL( getRequest() )
     *
     * @return QueryUrl
     */
    public static QueryUrl getURL() {
        return getURL(getRequest());
    }

    /**
     * get URL from the specified request. take into account processing in the forward servlet
     *
     * @param request HttpServletRequest
     *
     * @return QueryUrl
     */
    public static QueryUrl getURL(HttpServletRequest request) {
        QueryUrl url = new QueryUrl(getRequestURI(request), true);
        url.setHostName(request.getServerName());
        url.setPort(request.getServerPort());
        url.setProtocol(request.getScheme());

        String query;
        // For a dispatched request, the query is read from the forward attribute so that it
        // matches the URI taken from getRequestURI.
        if (isOriginalRequest(request)) {
            query = request.getQueryString();
        } else {
            query = (String) request.getAttribute("javax.servlet.forward.query_string");
        }

        url.setQueryString(query);

        return url;
    }
    
    /**
     * Indicates whether this is initial (original) request, as opposed to dispatcher
     * forwarded or included request.
     * 
     * @param request
     * @return
     */
    public static boolean isOriginalRequest(HttpServletRequest request) {
        // Both attributes are checked because the container sets the forward or the include set
        // depending on how the request was dispatched.
        return (request.getAttribute("javax.servlet.forward.request_uri") == null &&
        		request.getAttribute("javax.servlet.include.request_uri") == null);
    }

    /**
     * Send Redirect on the current response.
     *
     * @param url String
     **/
    public static boolean sendRedirect(String url) {
        return sendRedirect(getResponse(), url);
    }

    /**
     * Send Redirect, used instead of response.sendRedirect().
     *
     * @param url String
     *
     * @return boolean
     */
    public static boolean sendRedirect(HttpServletResponse resp, String url) {
        // A null or empty url sends nothing and still returns true. The result is false only when
        // sendRedirect throws IOException, which is logged.
        if (!StringUtils.isEmpty(url)) {
            try {
                resp.sendRedirect(url);
            } catch (IOException e) {
            	LOG.error(e);

                return false;
            }
        }

        return true;
    }
    
    /**
     * Set No cache headers, for any response
     */
    public static void setNoCache() {
        setNoCache(getResponse());
    }
    
    /**
     * Set HTTP no cache headers on the given response
     */
    public static void setNoCache(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "0");
    }
}
