package com.d2.html.pars;

import com.d2.client.user.Account;
import com.d2.client.user.ScreenName;
import com.d2.core.client.Site;
import com.d3.web.session.SessionAccount;

//
// Information about a player. The info is transient. Top level db info
// about player is in sessionAccountInfo. Player info
// is created from SessionAccountInfo once the user is authenticated at the
// d2 level and authorized at the site level. 
//
// A player is account info at the web layer. AccountInfo knows about all
// account/session stuff in terms of d2 concepts (site d2user, domain
// d2 user domain, etc).
//
// Player is different - it represents a user who has an account in any of the
// web sites known to the system.
// A player is in the context of a particular parsSession (though, in some cases,
// as when user gets to the site via a hot link that has screen name/password
// in it, this is not the case).
//
public class Player
{
    /**
     * m_valid is never assigned in this class, so it stays false unless a subclass sets it.
     */
    public boolean isValid() { return m_valid; }

    public void setScreenName(ScreenName screenName) { m_screenName = screenName; }

    public void setPassword(String password) { m_password = password; }

    public ScreenName getScreenName() { return m_screenName; }

    public String getPassword() { return m_password; }

    public boolean isAuthenticated() { return m_authenticated; }

    public void setAuthenticated(boolean val) { m_authenticated = val; }

    /**
     * Always false here. A subclass may override it to mark a player from outside the system.
     */
    public boolean isExternal() { return false; }

    public Site getSite() { return m_site; }

    /**
     * Only this setter synchronizes. There is no getter in this class, so subclasses read the
     * protected field directly.
     */
    public synchronized void setEncryptedInfo(String encryptedInfo)
    {
        m_encryptedInfo = encryptedInfo;
    }

    public Account getAccount()
    {
        return m_account;
    }

    public void setAccount(Account account)
    {
        m_account = account;
    }

    public void setClientIp(String ip)
    {
        m_clientIp = ip;
    }

    public String getClientIp()
    {
        return m_clientIp;
    }

    public void updateSAIWithOmnitureData(SessionAccount sai)
    {
    }

    public void setIsPayingAolMember(boolean isPaying)
    {
        m_payingAolMember = isPaying;
    }

    public boolean isPayingAolMember()
    {
        return m_payingAolMember;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("valid=" + m_valid + ":");
        sb.append("sname=" + m_screenName + ":");
        // The password is masked so logs never show it; a null password still prints as null.
        sb.append("pwd=" + (m_password == null ? null : "****") + ":");
        sb.append("site=" + m_site);
        return sb.toString();
    }

    /**
     * The site is fixed at construction and has no setter. Only subclasses or this package can
     * create players.
     */
    protected Player(Site s)
    {
        m_site = s;
    }

    protected String m_encryptedInfo = null;
    protected boolean m_valid;
    protected ScreenName m_screenName;
    protected String m_password;
    protected boolean m_authenticated = false;
    /**
     * The NONE default is always overwritten by the constructor, so getSite returns whatever was
     * passed, even null.
     */
    protected Site m_site = Site.NONE;
    protected String m_clientIp = null;
    protected Account m_account;

    private boolean m_vl5 = false;
    private boolean m_payingAolMember;
}
