package com.d2.html.pars;

import com.d2.client.user.Account;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;

/**
 * Submit type object for allowing user to log in
 */

public class LoginInfo {

    /* user's login on a proxy portal site */
    private ScreenName m_screenName = null;
    private String m_loginName = null;

    /* we get this at the proxy portal site */
    private String    m_password = "";

    private String m_clientIp = null;

    /* if we are able to authenticate this guy */
    private boolean m_valid;

    private Account m_account;
    
    /**
     * indicates whether user wants to be automatically logged in the next time
     * (i.e. cookies will remember the user's login name and password)
     */
    private boolean m_autoLoginFlag;

    /**
     * Starts as not valid with no account. PageService.login sets both only after a clean
     * authentication.
     */
    public LoginInfo() {

        m_valid = false;
        m_account = null;
        // Auto-login is on unless a caller turns it off.
        m_autoLoginFlag = true;
    }

    public boolean getAutoLoginFlag() {
      return m_autoLoginFlag;
    }

    public void setAutoLoginFlag(boolean autoLoginFlag) {
      m_autoLoginFlag = autoLoginFlag;
    }

    public void setScreenName(ScreenName screenName) {
        m_screenName = screenName;
        // Replaces any login name set earlier with the screen name's own name, so call
        // setLoginName afterwards to override it. A null screenName throws NullPointerException.
        m_loginName = screenName.getName();
    }
    public void setPassword(String password) {
        m_password = password;
    }

    public void setClientIp(String clientIp) {
        m_clientIp = clientIp;
    }

    public String getClientIp() {
        return m_clientIp;
    }

    public ScreenName getScreenName() {
        return m_screenName;
    }

    public boolean isValid() {
        return m_valid;
    }

    public void setValid(boolean isValid) {
        m_valid = isValid;
    }

    public String getPassword() {
        return m_password;
    }

    public void setAccount(Account account)
    {
        m_account = account;
    }

    public Account getAccount()
    {
        return m_account;
    }

    /**
     * Get the login name
     * @return String
     */
    public String getLoginName()
    {
        return m_loginName;
    }

    public void setLoginName(String name)
    {
        m_loginName = name;
    }

    /**
     * Returns UNKNOWN when only setLoginName was used, because the namespace comes solely from the
     * screen name.
     */
    public NameSpaceId getNameSpaceId() {
        if (m_screenName != null) {
            return m_screenName.getNameSpaceId();
        }
        return NameSpaceId.UNKNOWN;
    }

}
