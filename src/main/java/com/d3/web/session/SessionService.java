/*
 * Sits between web requests and the user session service from UserSessionServiceSngl, adding
 * request, cookie and HTTP-session handling around its calls. A new login flows through
 * setNewSession: the account becomes a session account, is stored in the request's WebProperties,
 * is registered to get a key, and that key is saved through HttpUtils. Killing a session can clear
 * HTTP-session user data and the saved key before the key is invalidated in the user session
 * service.
 */
package com.d3.web.session;

import com.d2.client.stats.StatsServiceSngl;
import com.d2.client.stats.UniqueId;
import com.d2.client.user.Account;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d3.web.HttpSessionService;
import com.d3.web.HttpUtils;
import com.d3.web.WebProperties;
import com.d3.web.cookie.CookieUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionService
{
    private static Log m_log = LogFactory.getLog(SessionService.class);

    /**
     * Fetched once when this object is built, so replacing that singleton later does not affect an
     * existing SessionService.
     */
    private UserSessionService m_service = UserSessionServiceSngl.get();

    public SessionAccount createSession(String ip, Account account)
    {
        return m_service.createSession(ip, account);
    }

    public String registerSession(SessionAccount sessAcctInfo)
    {
        return m_service.registerSession(sessAcctInfo);
    }

    public String registerSession(SessionAccount sessAcctInfo, HttpServletRequest request)
    {
        WebProperties props = WebProperties.get(request);
        if(props != null) {
            props.setSession(sessAcctInfo);
        }
        // The SKEY cookie value is handed on as the unique-id cookie used for the stats mapping.
        return registerSession(sessAcctInfo, CookieUtils.getSkey(request));
    }

    public String registerSession(SessionAccount sessAcctInfo, String uniqueIdCookie)
    {
        String lkey = m_service.registerSession(sessAcctInfo);
        // A null key from registration is passed straight back and no mapping is attempted.
        if(lkey == null) {
            return null;
        }
        UserId userId = sessAcctInfo.getUserId();
        if(uniqueIdCookie != null) {
            final UniqueId uid = new UniqueId();

            // The mapping is made only when the cookie value reconstitutes into a UniqueId; a
            // failure to map is logged and does not stop the key being returned.
            if(uid.reconstitute(uniqueIdCookie)) {
                try {
                    m_log.info("SessionService.registerSession: Making a mapping: " + uid + ":" + sessAcctInfo.getScreenName());
                    StatsServiceSngl.get().makeMapping(uid , userId);
                } catch(Exception e) {
                    m_log.warn("SessionService.registerSession: Could not  make mapping: " + e);
                }
            }
        }

        return lkey;
    }

    public SessionAccount getFromLkey(String lkey) throws SessionException
    {
        return getFromLkey(lkey, true);
    }

    public SessionAccount getFromLkey(String lkey,
                                      boolean useCache)
        throws SessionException
    {
        return m_service.getFromSkey(lkey, useCache);
    }

    public void cacheLkey(String lkey, SessionAccount sai)
    {
        m_service.cacheSkey(lkey, sai);
    }

    public SessionAccount getFromCache(String lkey)
    {
        return m_service.getFromCache(lkey);
    }

    public  void killSession()
    {

        final WebProperties props = WebProperties.get(HttpUtils.getRequest());
        if (props == null) {
            return;
        }
        String skey = props.getSkey();
        // Null or empty keys are skipped, so no HTTP-session or key state is touched.
        if (!StringUtils.isEmpty(skey)) {
            killSession(skey, HttpUtils.getRequest(), HttpUtils.getResponse());
        }
    }


    public  void killSession(String skey, HttpServletRequest request, HttpServletResponse response)
    {
        if (skey == null) {
            return;
        }
        
        if (request != null) {
            HttpSession session = request.getSession(false);
            if (session != null) {
                HttpSessionService.get().clearUserData(session);
            }
        }

        // The saved key is cleared only when a response exists; the key is invalidated in the user
        // session service either way.
        if (response != null) {
            HttpUtils.clearSkey();
        }

        m_log.info("SessionService: invalidating lkey " + skey);
        m_service.killSession(skey);
    }

    public String setNewSession(Account account, HttpServletRequest request, HttpServletResponse response) throws ServiceException {
        if (account == null) {
            throw new IllegalArgumentException("Account can't be null!");
        }
        final SessionAccount sessionAccount =  createSession(request.getRemoteAddr(), account);
        // Registering through the request also stores the account in WebProperties and links the
        // SKEY cookie's unique id to the user.
        final String skey = registerSession(sessionAccount, request);
        if (skey == null) {
            return null;
        }
        HttpUtils.saveSkey(skey);
        return skey;
    }
}
