/*
 * Carries the per-visitor state of one login or signup flow: the site, the player once known, a
 * cookie, a pending redirect, and signup details such as skin, language, referral code and a
 * session id. Fields are plain setters and getters with no synchronization. The redirect is stored
 * encoded and decoded on each read, and the decoded form is parsed by QueryUrl so single
 * parameters can be pulled out. Skin and language keep their previous value when given null, and
 * the session id also when given an empty string.
 */
package com.d2.html.pars;

import com.d2.client.stats.UniqueId;
import com.d2.core.client.Site;
import com.d2.util.log.GlobalLog;
import com.d3.web.url.QueryUrl;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

public class ParsSession
{

    public void setId(int id)
    {
        m_id = id;
    }

    public int getId()
    {
        return m_id;
    }

    public void setSite(Site site)
    {
        m_site = site;
    }

    public Site getSite()
    {
        return m_site;
    }

    public void setPlayer(Player player)
    {
        m_player = player;
    }

    public Player getPlayer()
    {
        return m_player;
    }

    public void setSilentLogin(boolean silentLogin)
    {
        m_silent = silentLogin;
    }

    public boolean isSilentLogin()
    {
        return m_silent;
    }

    public void setCookie(UliteCookie cookie)
    {
        m_cookie = cookie;
    }

    public UliteCookie getCookie()
    {
        return m_cookie;
    }

    public void setRedir(String redir)
    {
        m_redir = redir;
    }

    public String getRedir()
    {
        return m_redir;
    }

    /**
     * Returns null when no redirect is set or when decoding throws, for example on a malformed
     * percent escape; the failure is logged, not rethrown. A stored value a%2Fb%3Fx%3D1 decodes to
     * a/b?x=1. The one-argument URLDecoder.decode uses the platform default charset.
     */
    public String getDecodedRedir()
    {
        String decodedUrl = null;
        if (m_redir != null) {
            try {
                decodedUrl = URLDecoder.decode(m_redir);
            } catch (Exception e) {
                GlobalLog.lh("ParsSession.getDecodedRedir: attempt to decode  bogus url: " + m_redir +
                        " exc = " + e);
            }
        }
        return decodedUrl;
    }

    public QueryUrl getQueryUrlRedir()
    {
        // Parses the decoded redirect anew on every call; when getDecodedRedir returns null, that
        // null is what QueryUrl receives.
        return new QueryUrl(getDecodedRedir());
    }

    public String getRedirParam(String paramName)
    {
        // Each lookup decodes and parses the redirect again, so repeated calls repeat that work.
        QueryUrl queryUrl = getQueryUrlRedir();
        return queryUrl.getArgument(paramName);
    }

    public List getSuggestNameList()
    {
        // The field itself is returned, so callers add suggestions to this list directly.
        return m_suggestNameList;
    }

    public LoginInfo getLoginInfo()
    {
        // There is no setter; callers fill in the LoginInfo created with the session.
        return m_loginInfo;
    }

    public void setReferralCode(String rcode)
    {
        m_referralCode = rcode;
    }

    public String getReferralCode()
    {
        return m_referralCode;
    }

    public void setFirstTime(boolean val)
    {
        m_firstTime = val;
    }

    public boolean isFirstTime()
    {
        return m_firstTime;
    }

    public void setForceName(String forceName)
    {
        m_forceName = forceName;
    }

    public String getForceName()
    {
        return m_forceName;
    }

    public void setUniqueId(UniqueId id)
    {
        m_uniqueId = id;
    }

    public UniqueId getUniqueId()
    {
        return m_uniqueId;
    }

    /**
     * Sets the 'skin' that this signup is for
     */
    public void setSkin(String skin)
    {
        if (skin != null) {
            m_skin = skin;
        }
    }

    /**
     * Gets the 'skin' that this signup is for
     */
    public String getSkin()
    {
        return m_skin;
    }

    /**
     * sets the language this signup is for, matches java.util.Locale
     */
    public void setLanguage(String lang)
    {
        if (lang != null) {
            m_lang = lang;
        }
    }

    /**
     * gets the language this signup is for
     */
    public String getLanguage()
    {
        return m_lang;
    }

    public String getORegSessionId()
    {
        return m_orsid;
    }

    public void setORegSessionId(String id)
    {
        // Null or empty ids are ignored so an earlier id is not wiped out.
        if (id != null && id.length() > 0) {
            m_orsid = id;
        }
    }

    public String toString()
    {
        // Only player, site, redirect and cookie are printed; the id and signup fields are left
        // out.
        StringBuffer sb = new StringBuffer();
        sb.append("player=" + m_player + ":");
        sb.append("site=" + m_site + ":");
        sb.append("redir=" + m_redir + ":");
        sb.append("cookie=" + m_cookie);
        return sb.toString();
    }

    private int m_id;
    private LoginInfo m_loginInfo = new LoginInfo();
    private Player m_player = null;
    private Site m_site = null;
    private UliteCookie m_cookie = null;
    private boolean m_silent = false;
    private String m_redir = null;
    private List m_suggestNameList = new LinkedList();

    protected String m_referralCode = null;
    private boolean m_firstTime = false;
    private String m_forceName = null;
    private UniqueId m_uniqueId = null;
    /**
     * These defaults remain until a non-null value is set through setSkin or setLanguage.
     */
    private String m_skin = "hitcom";
    private String m_lang = "zh_CN";
    private String m_orsid = null;

    private String m_msgCode;

}
