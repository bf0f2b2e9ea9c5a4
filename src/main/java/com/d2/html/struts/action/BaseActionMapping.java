/*
 * Holds per-action settings that Struts fills from set-property elements through these bean
 * setters and that the action layer reads through the getters. Nothing is validated. Unset values
 * stay at their defaults: auth type "none", every boolean false and every other string null.
 */
package com.d2.html.struts.action;

import org.apache.struts.action.ActionMapping;

/**
 * Action mapping with the web tier's per-action settings, set in struts-config.xml
 * with set-property: the authentication type (none, auth, silent, reauth), the
 * re-authentication token and return, caching, the required protocol, metrics, and
 * the destination after a login.
 */
public class BaseActionMapping extends ActionMapping
{
    /**
     * The default "none" lets an action without an authType property run unauthenticated. The
     * value is an ActionAuthType name such as "auth" or "reauth".
     */
    private String mAuthType = ActionAuthType.NONE.getAuthType();
    private String mReauthToken;
    private String mReauthReturnType;
    private String mReauthReturnValue;
    private boolean mNoCache;
    private String mProtocol;
    private boolean mDoTagging;
    private boolean mDoClicking;
    private boolean mDoMetrics;
    private String mLoginDest;

    public String getAuthType()
    {
        return mAuthType;
    }

    public void setAuthType(String authType)
    {
        // Any string is stored as given. A name outside none/auth/silent/reauth makes
        // ActionAuthType.getByAuthType return null.
        mAuthType = authType;
    }

    public String getReauthToken()
    {
        return mReauthToken;
    }

    public void setReauthToken(String reauthToken)
    {
        mReauthToken = reauthToken;
    }

    public String getReauthReturnType()
    {
        return mReauthReturnType;
    }

    public void setReauthReturnType(String reauthReturnType)
    {
        mReauthReturnType = reauthReturnType;
    }

    public String getReauthReturnValue()
    {
        return mReauthReturnValue;
    }

    public void setReauthReturnValue(String reauthReturnValue)
    {
        mReauthReturnValue = reauthReturnValue;
    }

    public boolean isNoCache()
    {
        return mNoCache;
    }

    public void setNoCache(boolean noCache)
    {
        mNoCache = noCache;
    }

    public String getProtocol()
    {
        return mProtocol;
    }

    public void setProtocol(String protocol)
    {
        mProtocol = protocol;
    }

    public boolean isDoTagging()
    {
        return mDoTagging;
    }

    public void setDoTagging(boolean doTagging)
    {
        mDoTagging = doTagging;
    }

    public boolean isDoClicking()
    {
        return mDoClicking;
    }

    public void setDoClicking(boolean doClicking)
    {
        mDoClicking = doClicking;
    }

    public boolean isDoMetrics()
    {
        return mDoMetrics;
    }

    public void setDoMetrics(boolean doMetrics)
    {
        mDoMetrics = doMetrics;
    }

    public String getLoginDest()
    {
        return mLoginDest;
    }

    public void setLoginDest(String loginDest)
    {
        mLoginDest = loginDest;
    }
}
