package com.d2.html;

import com.d2.client.stats.LocationType;
import com.d2.client.stats.StatsLocation;
import com.d2.client.stats.UniqueId;
import com.d2.client.user.Account;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.util.BrowserManager;
import com.d2.html.util.PageUtils;
import com.d2.html.util.ParamUtils;
import com.d2.html.util.UniqueIdService;
import com.d2.util.Props;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d2.util.log.GlobalLog;
import com.d3.web.browser.Browser;
import com.d3.web.session.SessionAccount;
import com.d3.web.session.SessionException;
import com.d3.web.session.SessionServiceSngl;
import com.d3.web.url.QueryUrl;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * A handler for the lkey-ized clients.
 * <p>
 * preprocess and postprocess will be overridden in derived classes. one or the
 * other may be used alone, or not at all.
 */
public abstract class Authenticated
{

        /**
         * Per-request state lives in instance fields, so an instance can serve only one request at
         * a time.
         */
        public String mQuery;
        public WebServer mWebServer = WebServer.instance();

        public HttpServletRequest mRequest;
        public HttpServletResponse mResponse;
        public PageContext mPageContext;
        protected Browser mBrowser;
        private String mLoginKey;

        private SessionAccount mSessionAccountInfo;
        private Account mAccount;
        private MasterAccount mMasterAccount;
        public StatsLocation mStatsLocation = null;
        public UniqueId mUniqueId = null;

        private static final String AUTH_URL = "/login.do";
        /**
         * Read once when the class loads. It is true when the property is absent.
         */
        private static boolean mLkeyIdValidation = Props.instance().getEnvProps()
                        .getBoolean("login.lkeyIdValidation", true);

        private String mSkin = null;
        private String mLang = null;

        /**
         * The defaults mean failed and fatal. Each non-fatal exit in authenticationSuccessful
         * clears mFatalError itself.
         */
        class AuthenticationResult
        {
                boolean mAuthenticated = false;
                boolean mFatalError = true;
        }

        /**
         * postprocess runs only when preprocess returns true. A RedirectionException has already
         * sent its redirect, so nothing more is done for it. Every other Throwable goes to
         * ServletExceptionHandler.
         */
        public void serviceRequest(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException
        {
                mRequest = request;
                mResponse = response;

                try
                {
                        if (preprocess(request, response))
                        {
                                postprocess(request, response);
                        }
                }
                catch (RedirectionException re)
                {
                        // Anybody that throws a redirection doesn't expect us to do anything
                        // else.
                }
                catch (Throwable t)
                {
                        // Handle all other exceptions
                        ServletExceptionHandler.handleException(request, response, t);
                }
                finally
                {
                        // clear per-request state so it is refetched on the next request
                        mQuery = null;
                        // Cleared in finally so no request object outlives its request. The
                        // account fields and lkey are reset at the start of preprocess instead.
                        mRequest = null;
                        mResponse = null;
                        mPageContext = null;
                }
        }

        public boolean preprocess(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException
        {
                // Relies on mResponse having been set by serviceRequest before this call.
                mResponse.setContentType("text/html; charset=UTF-8");

                // all clients want the query string... some use it as a means of state
                // persistence.
                mQuery = request.getQueryString();
                mRequest = request;
                mResponse = response;

                // all clients several want the browser...
                mBrowser = BrowserManager.instance().getBrowser(request);

                // all clients want the session
                request.getSession();

                // and a unique id for the within-session client
                mUniqueId = UniqueIdService.getAndSet(request, response);

                // and the location of this client for stats
                mStatsLocation = new StatsLocation(LocationType.NONE);

                // as well as keeping track of lkey info...
                mLoginKey = findLKey();

                // a convenience
                mLang = PageUtils.getLocale(mRequest).getLocaleString();

                // Reset each request because getAccount and getMasterAccount fill these lazily.
                mAccount = null;
                mMasterAccount = null;

                mSessionAccountInfo = null;

                // A cache hit skips the live session lookup.
                if (setFromCache(mLoginKey))
                {
                        PageUtils.setAuthenticatedPagePogoProperties(request, this);
                        return true;
                }

                // now go authenticate...
                AuthenticationResult ar = authenticationSuccessful();

                if (ar.mAuthenticated)
                {
                        PageUtils.setAuthenticatedPagePogoProperties(request, this);
                        return true;
                }

                mLoginKey = null;

                // The lkey was dropped above. If the subclass says no login is possible, the page
                // still proceeds, unauthenticated.
                if (!attemptAuthentication())
                {
                        return true;
                }

                // redirectToFatalError throws, so the login redirect below is reached only for
                // non-fatal failures.
                if (ar.mFatalError)
                {
                        redirectToFatalError(response);
                }

                // we need to redirect the client to the login page, won't be back
                redirectToAuthenticator(response);

                // unreachable
                return false;
        }

        /**
         * Only checks that this object still holds the request and response being served. A
         * mismatch throws a RuntimeException.
         */
        public void postprocess(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException
        {
                if (mRequest == request && mResponse == response)
                {
                        return;
                }
                throw new RuntimeException("Page.postprocess on contaminated object");
        }

        /**
         * Subclasses return true to read the lkey from the url parameter.
         */
        protected boolean checkLkeyOnUrl()
        {
                return false;
        }

        protected boolean saveLkeyOnUrlToCookie()
        {
                return true;
        }

        // look for lkey in a query, and if that fails, look in the
        // cookie, and if that fails, look in the session
        private String findLKey()
        {
                // Order: url parameter (if enabled), then cookie, then session, and the first
                // non-null wins. An empty url value is non-null, so it stops the cookie and
                // session lookups.
                String lkey = null;

                if (checkLkeyOnUrl())
                {
                        // check for lkey in search query
                        lkey = mRequest.getParameter("lkey");

                        // if possible, set lkey
                        if (saveLkeyOnUrlToCookie() && lkey != null && lkey.length() > 0)
                        {
                                ParamUtils.saveSkey(mRequest, mResponse, lkey);
                        }
                }

                // Reached when the url was not checked or had no lkey parameter.
                if (lkey == null)
                {
                        // else use lkey from cookie
                        lkey = ParamUtils.getLkey(mRequest);
                }

                if (lkey == null)
                {
                        // final fallback is lkey from session
                        lkey = ParamUtils.getLkeyFromSession(mRequest);
                }

                return lkey;
        }

        public SessionAccount getSessionAccountInfo()
        {
                return mSessionAccountInfo;
        }

        public Browser getBrowser()
        {
                return mBrowser;
        }

        public String getLkey()
        {
                return mLoginKey;
        }

        public UserId getUserId()
        {
                return (mSessionAccountInfo != null) ? mSessionAccountInfo.getUserId() : null;
        }

        // look for authentication info, if found go check out the loginkey and get
        // the username
        private AuthenticationResult authenticationSuccessful()
        {
                // A missing lkey or the literal text "null" is a non-fatal failure, so it leads to
                // the login page, not the error page.
                AuthenticationResult ar = new AuthenticationResult();

                // only try to authenticate if there is an lkey
                if (mLoginKey == null || mLoginKey.equals("null"))
                {
                        ar.mFatalError = false;
                        return ar;
                }

                SessionAccount sessAcctInfo;

                try
                {
                        sessAcctInfo = SessionServiceSngl.get().getFromLkey(mLoginKey, useLkeyCache());
                }
                catch (SessionException.Fatal fe)
                {
                        // mFatalError stays true here, so the caller sends the user to the fatal
                        // error page.
                        GlobalLog.lm("Authenticated: fatal session error: " + fe);

                        return ar;
                }
                catch (SessionException se)
                {
                        // if there was an error authenticating, don't try again
                        ar.mFatalError = false;

                        return ar;
                }

                // An account that is not valid is a non-fatal failure and leads to the login page.
                if (sessAcctInfo != null && !sessAcctInfo.isValid())
                {
                        GlobalLog.lm("Authenticated.authenticationSuccessful - express login is not supported");
                        ar.mAuthenticated = false;
                        ar.mFatalError = false;

                        return ar;
                }

                // A null result keeps the fatal default.
                if (sessAcctInfo == null)
                {
                        GlobalLog.lm("returned lkey object was invalid");

                        return ar;
                }

                mSessionAccountInfo = sessAcctInfo;

                ar.mAuthenticated = true;
                ar.mFatalError = false;

                return ar;
        }

        protected void redirectToFatalError(HttpServletResponse response)
        {
                throw new RedirectionException("/error/authenticationfailed.jsp", response);
        }

        protected void redirectToAuthenticator(HttpServletResponse response)
        {
                // authenticationUrl also stores the redr target in the session.
                AuthUrl authUrl = authenticationUrl();
                QueryUrl url = authUrl.getUrl();

                // save the curl that was passed into the page
                String curl = StringUtils.nullable(mRequest.getParameter("curl"));
                // curl is copied onto the login url only when the request carries a non-empty
                // value.
                if (!StringUtils.isEmpty(curl))
                {
                        url.addArgument("curl", curl);
                }

                // and throw us into the authentication url
                throw new RedirectionException(url.toString(), response);
        }

        // returns true if authentication was attempted, false if we don't think that
        // was possible

        protected abstract boolean attemptAuthentication();

        // use the lkey cache
        protected boolean useLkeyCache()
        {
                // Returning false turns off both setFromCache and the cache flag passed to
                // getFromLkey.
                return true;
        }

        // try to set mSessionAccountInfo from cache
        // return true is able to do so from cache
        // return false is cant
        private boolean setFromCache(String lkey)
        {
                // don't try to do this if we don't have an lkey
                if (lkey == null)
                {
                        return false;
                }

                // don't try to do this if we can't use the cache
                if (!useLkeyCache())
                {
                        return false;
                }

                // if we fail to find it in the lkey cache, try to authenticate natively
                SessionAccount sai = SessionServiceSngl.get().getFromCache(lkey);

                if (sai == null)
                {
                        return false;
                }

                mSessionAccountInfo = sai;
                return true;
        }


        public Account getAccount()
        {
                // Loaded at most once per request. This never returns null: a service error, a
                // missing user id or a null account all throw a redirect to the server error page.
                if (mAccount == null)
                {
                        try
                        {
                                if (getUserId() != null)
                                {
                                        mAccount = PageUtils.getAccount(mRequest, getUserId());
                                }
                        }
                        catch (ServiceException e)
                        {
                                GA.lan("Authenticated.getAccount(): Unable to retrieve account: " + e);
                                throw new RedirectionException("/error/servererror.jsp", mResponse);
                        }

                        // if the db throws us failure, it can't be trusted
                        if (mAccount == null)
                        {
                                throw new RedirectionException("/error/servererror.jsp", mResponse);
                        }
                }

                return mAccount;
        }

        public MasterAccount getMasterAccount()
        {
                Account account = getAccount();

                // if appropriate, make master accnt from the accnt
                if (mMasterAccount == null && account != null)
                {
                        // The cast requires the account to be a MasterAccount. Otherwise it throws
                        // ClassCastException.
                        mMasterAccount = (MasterAccount) account;
                }

                return mMasterAccount;
        }
        
        protected boolean isSecure()
        {
                return false;
        }

        public AuthUrl authenticationUrl()
        {
                QueryUrl reqUrl = getUserNeutralUrl();
                QueryUrl authUrl = new QueryUrl(AUTH_URL);

                // if there is a redr already, leave it there. otherwise set this page's
                // query url as redr
                String redr = reqUrl.getArgument("redr");

                // A non-blank redr already on the request is kept. Otherwise the full request url
                // becomes the target.
                if (redr == null || redr.trim().length() == 0)
                {
                        redr = reqUrl.toString();
                }

                // remember the page we're sending customer to for when they log in.
                StrutsPageUtils.setSessionAttribute(mRequest, "redr", redr);

                // Always the plain login url with setProtocol true. The return target travels in
                // the session, not in the url.
                return new AuthUrl(authUrl, true);
        }

        public QueryUrl getUserNeutralUrl()
        {
                return PageUtils.getRequestURL(mRequest);
        }

        public static class AuthUrl
        {
                private boolean m_setProtocol = true;
                private QueryUrl m_url = null;

                /**
                 * Defaults setProtocol to true.
                 */
                AuthUrl(QueryUrl url)
                {
                        this(url, true);
                }

                AuthUrl(QueryUrl url, boolean setProtocol)
                {
                        m_url = url;
                        m_setProtocol = setProtocol;
                }

                public QueryUrl getUrl()
                {
                        return m_url;
                }

                public boolean shouldSetProtocol()
                {
                        return m_setProtocol;
                }

                public String toString()
                {
                        return "url=" + m_url + ":setProtocol=" + m_setProtocol;
                }
        }
}
