/*
 * Gates requests by client address. init builds a wrapped no-cache filter with max-age 0 and
 * private. doFilter logs the remote IP and answers 403 when the address is not in the internal
 * set. Otherwise it passes the request, response and chain to that wrapped filter. destroy
 * releases the wrapped filter.
 */
package com.d2.html.filter;

import com.d2.html.util.ExpiresFilter;
import com.d2.html.util.InternalAddress;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Rejects requests from non-internal addresses with 403 and marks allowed responses as not cacheable.
 */
public class AccessFilter implements Filter {

    private Log log = LogFactory.getLog(AccessFilter.class);
    /**
     * Created in init and used by both doFilter and destroy, so init must run before either.
     */
    private ExpiresFilter mNoCacheFilter;

    public void init(final FilterConfig config) throws ServletException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("max-age", "0");
        params.put("private", "true");
        mNoCacheFilter = new ExpiresFilter();
        // The anonymous config takes name and context from the container's config, but serves init
        // parameters only from the local params map.
        mNoCacheFilter.init(new FilterConfig() {
            public String getFilterName() {
                return config.getFilterName();
            }

            public ServletContext getServletContext() {
                return config.getServletContext();
            }

            public String getInitParameter(final String name) {
                return params.get(name);
            }

            public Enumeration getInitParameterNames() {
                return new Vector<String>(params.keySet()).elements();
            }
        });
    }

    public void destroy() {
        mNoCacheFilter.destroy();
    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        final String ip = request.getRemoteAddr();
        this.log.info("RemoteIP:"+ip);

        // The rejected branch returns right after sendError, so the chain is never invoked for
        // addresses outside the internal set.
        if (!InternalAddress.instance(InternalAddress.INTERNAL_IPS).contains(ip)) {

            HttpServletResponse resp = (HttpServletResponse)response;
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        } else {
            // Allowed requests are not sent down the chain directly; the wrapped filter receives
            // the chain.
            mNoCacheFilter.doFilter(request,response,chain);
        }
    }

}
