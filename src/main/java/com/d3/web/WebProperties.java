/*
 * Holds per-user web state, such as the session key, visited URLs, login destinations,
 * authenticated session details and browser, in one object kept in the HTTP session under
 * KEY_PROPERTIES. Callers read it with get and store one with put; get never creates an instance,
 * so it returns null until put has been called. The account and master account are loaded lazily
 * from the account service and cached until setSession replaces the session details, which
 * discards them.
 */
package com.d3.web;

import com.d2.client.user.Account;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.util.BrowserManager;
import com.d3.web.browser.Browser;
import com.d3.web.session.SessionAccount;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Store/retrieve web artifacts on which we often rely for the duration of the user session.
 */
public class WebProperties {

    private static final Log LOG = LogFactory.getLog(WebProperties.class);

    public static final String KEY_PROPERTIES = "com.d2.webProps";

    /**
     * Store the SKEY here.
    */
    private String sKey;

    /**
     * Referrer URL
     */
    private QueryUrl referrerUrl;
    
    /**
     * The previous URL from the user
     */
    private QueryUrl preUrl;
    
    private QueryUrl curUrl;

    /**
     * Current Session (includes userid and other details)
     */
    private SessionAccount mSessionAccountInfo;

    /**
     * Set to the Game that the user should be playing
     */
    private String mGame;

    /**
     * Whether authentication has been attempted
     */
    private boolean mAuthenticationAttempted;

    private Account mAccount;

    /**
     * The master account associated with the user.
     */
    private MasterAccount mMasterAccount;

    private Browser mBrowser;

    private QueryUrl mSource;
    private QueryUrl mLoginDest;

    private HttpServletRequest mRequest;

    /**
     * Opens a session if none exists. Returns null both when nothing is stored and when the
     * attribute holds another type; only the second case is logged.
     */
    public static WebProperties get(HttpServletRequest req) {
        Object obj = req.getSession(true).getAttribute(KEY_PROPERTIES);

        if (obj != null && !(obj instanceof WebProperties)) {
            LOG.error(
                    "Ouch! I was expecting a WebProperties, but found a "
                    + obj.getClass().getName()
                    + " URL="
                    + req.getRequestURL()
                    + "/"
                    + req.getQueryString()
                );

            return null;
        }

        return (WebProperties)obj;
    }

    public static void put(HttpServletRequest req, WebProperties props) {
        req.getSession(true).setAttribute(KEY_PROPERTIES, props);
    }

    /**
     * The request is kept so getBrowser can run browser detection again later; any later call
     * still reads this first request, not whichever request is current.
     */
    public WebProperties(HttpServletRequest req) {
        mRequest = req;
        mBrowser = BrowserManager.instance().getBrowser( req );
    }

    public String getSkey() {
        return sKey;
    }

    public void setSkey(String skey) {
        sKey = skey;
    }

    public SessionAccount getSession() {
        return mSessionAccountInfo;
    }

    /**
     * Clearing the cached account objects makes getAccount and getMasterAccount reload them for
     * the new session's user; without it, a change of user would keep returning the previous
     * user's account.
     */
    public void setSession(SessionAccount sessionAccountInfo) {
        mSessionAccountInfo = sessionAccountInfo;
        mAccount = null;
        mMasterAccount = null;
    }

    /**
     * mini getter for the userid on the session
     */
    public UserId getUserId() {
        return (mSessionAccountInfo != null) ? mSessionAccountInfo.getUserId()
                                             : null;
    }

    /**
     * Screen name on the Session object; ScreenName.UNKNOWN if there is no session.
     */
    public ScreenName getScreenName() {
        return (mSessionAccountInfo != null) ? mSessionAccountInfo.getScreenName()
                                             : ScreenName.UNKNOWN;
    }

    public void setGame( String game ) {
        mGame = game;
    }

    public String getGame() {
        return mGame;
    }

    public boolean isAuthenticationAttempted() {
        return mAuthenticationAttempted;
    }

    public void setAuthenticationAttempted( boolean authenticationAttempted ) {
        mAuthenticationAttempted = authenticationAttempted;
    }
    
    /**
     * Loads only when nothing is cached and a user id exists. On ServiceException the warning is
     * logged and null is returned, but mAccount stays null, so the next call asks the service
     * again.
     */
    public Account getAccount() {
        if( mAccount == null && getUserId() != null ) {
            try {
                mAccount = AccountServiceSngl.get().getAccount( getUserId() );
            } catch ( ServiceException e ) {
                LOG.warn( "Unable to retrieve account: ", e );
            }
        }
        return mAccount;
    }

    /**
     * Built on getAccount, so it triggers the same lazy load; the loaded Account is cast to
     * MasterAccount, so the service must return that type or the cast throws ClassCastException.
     */
    public MasterAccount getMasterAccount() {
        if( mMasterAccount == null ) {
            Account account = getAccount();
            if ( account != null ) {
                mMasterAccount = (MasterAccount)account;
            }
        }
        return mMasterAccount;
    }

    /**
     * Null only when detection in the constructor gave null, in which case the stored request is
     * asked again.
     */
    public Browser getBrowser() {
        if ( mBrowser == null ) {
            mBrowser = BrowserManager.instance().getBrowser( mRequest );
        }
        return mBrowser;
    }

    public QueryUrl getSource() {
        return mSource;
    }

    public void setSource( QueryUrl source ) {
        mSource = source;
    }

    /**
     * Falls back to the source URL when no override is set: with a source of /home and no override
     * it returns /home, and after setLoginDestOverride with /account it returns /account.
     */
    public QueryUrl getLoginDest() {
        return (mLoginDest != null) ? mLoginDest : mSource;
    }

    public void setLoginDestOverride( QueryUrl loginDest ) {
        mLoginDest = loginDest;
    }

    /**
     * Unlike getLoginDest, returns the override alone, which is null when none has been set.
     */
    public QueryUrl getLoginDestOverride() {
        return mLoginDest;
    }

	/**
	 * Redirecter.redirect() with no arguments sends the user to this URL and does nothing when it
	 * is null.
	 */
	public QueryUrl getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(QueryUrl url) {
		this.preUrl = url;
	}

	public QueryUrl getCurUrl() {
		return curUrl;
	}

	public void setCurUrl(QueryUrl cUrl) {
		this.curUrl = cUrl;
	}

    public QueryUrl getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(QueryUrl referrerUrl) {
        this.referrerUrl = referrerUrl;
    }
}
