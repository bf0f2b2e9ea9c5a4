package com.d2.html.struts;

import com.d2.html.Authenticated;
import com.d2.html.ReAuthenticated;
import com.d2.html.SilentAuthenticated;
import com.d2.html.struts.action.ActionAuthType;
import com.d2.html.struts.action.BaseActionMapping;
import com.d2.html.util.PageUtils;
import com.d2.html.util.ParamUtils;
import com.d2.html.util.SessionLocal;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d2.util.log.GlobalLog;
import com.d3.web.WebProperties;
import com.d3.web.metrics.PageMetricsService;
import com.d3.web.url.QueryUrl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;

/**
 * Struts request processor that adds site and skin, per-request WebProperties, tagging, no-cache
 * headers, protocol enforcement, action restrictions, authentication and metrics to each action.
 */
public class HitRequestProcessor extends RequestProcessor
{
    static Log log = LogFactory.getLog(HitRequestProcessor.class);
    /**
     * Reauthentication settings taken from the action mapping, kept per session
     * so they carry at least to the target page's action
     */
    public static final SessionLocal<String> gReauthReturnType = new SessionLocal<String>();
    public static final SessionLocal<String> gReauthReturnValue = new SessionLocal<String>();
    /**
     * Defaults to an empty string rather than null, for reads made before any reauth mapping has
     * set it.
     */
    public static final SessionLocal<String> gReauthToken = new SessionLocal<String>()
    {
        protected String initialValue(HttpServletRequest request)
        {
            return "";
        }
    };

    /**
     * Initializes the processor
     * @param actionServlet my revered associated actionServlet
     * @param moduleConfig additional program data
     * @throws ServletException (ya think?)
     */
    public void init(ActionServlet actionServlet, ModuleConfig moduleConfig) throws ServletException
    {
        GlobalLog.lh("HitRequestProcessor.init");
        super.init(actionServlet, moduleConfig);
    }

    public void destroy()
    {
        super.destroy();
    }

    /**
     * Struts calls processMapping, processRoles and processForwardConfig from here, in that order.
     */
    public void process(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        super.process(request, response);
    } // process

    /**
     * Selects the action mapping and sets request level information
     * (site, skin, hit properties) before any computation takes place.
     * @param req Used to inspect the users HTTP Request
     * @param res Used to possibly handle redirects
     * @param path The action path.
     * @return The selected ActionMapping, or <code>null</code> if none can be
     * selected.
     */
    protected ActionMapping processMapping(HttpServletRequest req, HttpServletResponse res, String path)
            throws IOException
    {
        BaseActionMapping mapping = p_getBaseActionMapping(req, res, path);
        // No mapping matches this path; Struts has already dealt with the response.
        if (mapping == null)
        {
            return null;
        }

        // Now, we create the hit properties
        String skin = getSkin(req);
        // The skin is always saved, even when null, but the site only when one was found.
        ParamUtils.saveSkin(req, skin);

        String site = getSite(req);
        if (site != null)
        {
            ParamUtils.saveSite(req, site);
        }
        // Must run before anything reading WebProperties.get(req). processAuthentication and
        // processMetrics use the result without a null check.
        p_makeHitProperties(req, site, skin, mapping);

        log.debug(PageUtils.getRequestURIString(req) + " isDoTagging: " + mapping.isDoTagging());
        if (mapping.isDoTagging())
        {
            PageMetricsService.instance().report(req);
        }

        // Set before any redirect below, so redirect responses also carry the no-cache headers.
        if (mapping.isNoCache())
        {
            PageUtils.setNoCache(res);
        }

        if (!enforceProtocol(req, res, mapping))
        {
            // A redirect has already been sent. Returning null stops Struts from running the
            // action.
            return null;
        }

        // Checked only after the protocol, so a request on the wrong scheme is redirected first
        // and checked again on its retry.
        if (!StrutsActionRestrictions.isAllowed(mapping))
        {
            StrutsPageUtils.safeRedirect(res, ErrorRegistry.ERR_BAD_URL);
            return null;
        }

        return mapping;
    }

    /**
     * Runs only once authentication has let the request through, so the user id logged is the one
     * after any login.
     */
    protected void processMetrics(HttpServletRequest req, BaseActionMapping mapping)
    {
        log.debug(PageUtils.getRequestURIString(req) + " isDoClicking: " + mapping.isDoClicking());
        WebProperties props = WebProperties.get(req);
        if (mapping.isDoClicking())
        {
            log.debug("USERID: " + props.getUserId());
            PageMetricsService.instance().reportClickStreamEvent(req);
        }

        log.debug(PageUtils.getRequestURIString(req) + " isMetrics: " + mapping.isDoMetrics());
        if (mapping.isDoMetrics())
        {
            log.debug("USERID: " + props.getUserId());
            PageMetricsService.instance().reportMetricsEvent(req);
        }
    }

    /**
     * Gets or creates the hit properties of the request, sets their source to the
     * request URI and applies the mapping's login destination override, if any.
     * @param req request we're examining now
     * @param baseActionMapping the mapping for this page
     * @return props connected to the request, with the source set.
     */
    private WebProperties p_makeHitProperties(HttpServletRequest req, BaseActionMapping baseActionMapping)
    {
        // Reuses the properties when they already exist for this request. The source is
        // overwritten on every call.
        WebProperties props = WebProperties.get(req);
        if (props == null)
        {
            props = new WebProperties(req);
            WebProperties.put(req, props);
        }
        QueryUrl source = PageUtils.getRequestURI(req);
        props.setSource(source);

        // The override is only ever set here, never cleared, when the mapping names no login
        // destination.
        if (baseActionMapping.getLoginDest() != null)
        {
            props.setLoginDestOverride(new QueryUrl(baseActionMapping.getLoginDest()));
        }

        return props;
    }

    /**
     * Gets or creates the hit properties of the request and fills them in from the mapping.
     * @param req request we're examining now
     * @param site  site of the request
     * @param skin  skin of the request
     * @param baseActionMapping the mapping for this page
     * @return props connected to the request, with the source set.
     */
    private WebProperties p_makeHitProperties(HttpServletRequest req, String site, String skin, BaseActionMapping baseActionMapping)
    {
        WebProperties props = WebProperties.get(req);
        if (props == null)
        {
            props = new WebProperties(req);
            WebProperties.put(req, props);
        }

        return p_makeHitProperties(req, baseActionMapping);
    }

    private BaseActionMapping p_getBaseActionMapping(HttpServletRequest req, HttpServletResponse res, String path)
            throws IOException
    {
        // Every mapping must be configured as a BaseActionMapping; any other class throws
        // ClassCastException here.
        return (BaseActionMapping)super.processMapping(req, res, path);
    }

    private boolean enforceProtocol(HttpServletRequest req, HttpServletResponse res, BaseActionMapping mapping)
    {
        String requiredProtocol = mapping.getProtocol();
        boolean needsSecure = "https".equals(requiredProtocol);
        if (needsSecure || "http".equals(requiredProtocol))
        {
            if (req.isSecure() != needsSecure)
            {
                // The servlet API returns a fresh buffer, so appending the query does not alter
                // the request.
                StringBuffer url = req.getRequestURL();
                if (req.getQueryString() != null)
                {
                    url.append('?').append(req.getQueryString());
                }

                // A redirect does not carry a POST body, so submitted form data is lost.
                if ("POST".equalsIgnoreCase(req.getMethod()))
                {
                    // only parameter names are logged, the values may hold passwords
                    GA.lab(new StringBuilder()
                            .append("HitRequestProcessor.enforceProtocol: attempt to submit data over insecure connection " +
                                             "when configuration mandates it has to be secure. Discarding submitted data. Request URL=[")
                            .append(req.getRequestURL()).append("], ")
                            .append("params=")
                            .append(req.getParameterMap().keySet()).toString());
                }

                QueryUrl builder = new QueryUrl(url.toString());
                builder.setProtocol(requiredProtocol);
                StrutsPageUtils.safeRedirect(res, builder.toString());
                return false;
            }
        }
        else if (!StringUtils.isEmpty(requiredProtocol))
        {
            GA.lan("Invalid protocol is specified for action '" + mapping.getPath() + "', 'protocolMode=\"" + requiredProtocol + "\"'");
        }

        return true;

    }

    /**
     * Validate the authentication level for this request.
     * @param req request
     * @param resp response (to enable redirection)
     * @param mapping proposed action mapping holder
     * @return <code>true</code> if the roles check out and the processing should
     * continue, <code>false</code> is actions should not continue
     * @throws java.io.IOException if things go screwy
     * @throws javax.servlet.ServletException if some servlet-related nonsense goes on
     */
    protected boolean processRoles(HttpServletRequest req, HttpServletResponse resp, ActionMapping mapping)
            throws IOException, ServletException
    {
        // Struts' own role check is never called; the authentication type of the mapping decides
        // instead.
        BaseActionMapping baseActionMapping = (BaseActionMapping)mapping;
        if (!processAuthentication(req, resp, baseActionMapping))
        {
            return false;
        }
        processMetrics(req, baseActionMapping);
        return true;

    }

    /**
     * Called before a redirect is issued, this call allows us to
     * block or monitor any redirects in the application. Useful to check
     * strategy linking aberrations, or for debugging.
     * @param req  request at this point
     * @param resp response, which may have some data on it already, but is otherwise free
     * @param forward the expected forward.
     * @throws java.io.IOException IO die-dies
     * @throws javax.servlet.ServletException well, of course
     */
    protected void processForwardConfig(HttpServletRequest req, HttpServletResponse resp, ForwardConfig forward)
            throws IOException, ServletException
    {
        if (forward == null)
        {
            return;
        }

        if (forward.getRedirect())
        {
            String path = forward.getPath();
            if (path == null)
            {
                log.error("attempt to redirect to a null path, likely a session has expired on a tiles-based page");
                // Keeps the redirect flag and module but sends the user to the bad-URL page
                // instead of a null path.
                forward = new ForwardConfig("bogus", ErrorRegistry.ERR_BAD_URL, forward.getRedirect(), forward.getModule());
            }
        }
        super.processForwardConfig(req, resp, forward);
    }

    /**
     * Checks the authentication type configured for the mapping.
     * @param req get me a request for this page
     * @param resp assuminggettable, get me a response for this page
     * @param mapping the mapping we can get a handle for
     * @return <code>true</code> if the forward should continue, <code>false<code> if it should not
     */
    private boolean processAuthentication(HttpServletRequest req, HttpServletResponse resp, BaseActionMapping mapping)
            throws IOException, ServletException
    {
        WebProperties props = WebProperties.get(req);
        // Authentication runs at most once per request, so an action forwarded to within the same
        // request skips it.
        if (props.isAuthenticationAttempted())
        {
            return true;
        }

        String type = mapping.getAuthType();
        ActionAuthType authType = ActionAuthType.getByAuthType(type);
        // An unrecognised authType stops the action.
        if (authType == null)
        {
            log.error("bad authType: " + type);
            return false;
        }
        if (log.isDebugEnabled())
        {
            log.debug("authType=" + authType.getAuthTypeDescription());
        }

        Authenticated authenticator = makeAuthenticator(req, mapping, authType, getSite(req));
        if (authenticator != null)
        {
            // A redirect from the authenticator, such as to a login page, means it took over the
            // response. Other responses, such as sendError, do not stop the action.
            SendRedirectResponseWrapper wrapper = new SendRedirectResponseWrapper(resp);
            authenticator.serviceRequest(req, wrapper);
            if (wrapper.wasRedirected())
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns null for any other type, which means no authentication check.
     */
    private Authenticated makeAuthenticator(HttpServletRequest req, BaseActionMapping mapping,
                                            ActionAuthType authType, String site)
    {
        if (authType.equals(ActionAuthType.AUTHENTICATED))
        {
            return new TemporaryAuthenticated(site);
        }
        else if (authType.equals(ActionAuthType.SILENT_AUTHENTICATED))
        {
            return new TemporarySilentAuthenticated(site);
        }
        else if (authType.equals(ActionAuthType.RE_AUTHENTICATED))
        {
            return new TemporaryReAuthenticated(req, mapping, site);
        }
        return null;
    }

    private String getSite(HttpServletRequest req)
    {
        return ParamUtils.getSite(req);
    }

    private String getSkin(HttpServletRequest req)
    {
        return ParamUtils.getSkin(req);
    }

    /**
     * Records whether sendRedirect was called. The flag is never reset.
     */
    public static class SendRedirectResponseWrapper extends HttpServletResponseWrapper
    {

        public SendRedirectResponseWrapper(HttpServletResponse resp)
        {
            super(resp);
        }

        public void sendRedirect(String s) throws IOException
        {

            mRedirected = true;
            super.sendRedirect(s);
        }

        public boolean wasRedirected()
        {
            return mRedirected;
        }

        private boolean mRedirected;
    }

    private static class TemporaryAuthenticated extends Authenticated
    {
        public TemporaryAuthenticated(String site)
        {
            super();
            mSite = site;
        }

        public String getSite()
        {
            return mSite;
        }

        protected boolean attemptAuthentication()
        {
            return true;
        }
        private final String mSite;
    }

    private static class TemporarySilentAuthenticated extends SilentAuthenticated
    {
        public TemporarySilentAuthenticated(String site)
        {
            super();
            mSite = site;
        }

        public String getSite()
        {
            return mSite;
        }

        public QueryUrl getUserNeutralUrl()
        {
            return PageUtils.getURL(mRequest);
        }

        private final String mSite;
    }

    private static class TemporaryReAuthenticated extends ReAuthenticated
    {
        /**
         * Fails with IllegalArgumentException when the mapping has no reauthToken. The three
         * session values are stored here, before serviceRequest runs.
         */
        public TemporaryReAuthenticated(HttpServletRequest req, BaseActionMapping mapping, String site)
        {
            super();
            if (mapping.getReauthToken() == null)
            {
                throw new IllegalArgumentException("HitRequestProcessor: reauth auth-type defined without a reauthToken" + mapping);
            }
            gReauthToken.set(req, mapping.getReauthToken());
            gReauthReturnType.set(req, mapping.getReauthReturnType());
            gReauthReturnValue.set(req, mapping.getReauthReturnValue());
            mSite = site;
        }

        public String getSite()
        {
            return mSite;
        }

        public QueryUrl getUserNeutralUrl()
        {
            return PageUtils.getURL(mRequest);
        }

        private final String mSite;
    }


}
