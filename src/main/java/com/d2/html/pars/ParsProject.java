/*
 * Holds process-wide settings for the pars web layer through one eagerly created instance: a
 * session manager seeded with a random start id, a page service, a string property table, and
 * helpers that build URLs from the web server's hostname. Redirect targets are looked up in
 * RedirContainer by site and numeric id and wrapped as RedirUrl, either relative or made absolute
 * against the host. It also writes and removes the encrypted login cookie named SSOD.
 */
package com.d2.html.pars;

import com.d2.core.client.Site;
import com.d2.html.WebServer;
import com.d2.html.util.ParamUtils;
import com.d2.html.util.RedirUrl;
import com.d2.util.collection.ObjMgr;
import com.d2.util.log.GlobalLog;
import com.d2.web.core.login.LoginInfoDes;
import com.d3.web.cookie.CookieUtils;
import com.d3.web.url.QueryUrl;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

import javax.servlet.http.HttpServletResponse;

public class ParsProject
{
    public static ParsProject instance()
    {
        return m_instance;
    }

    /**
     * nextInt may return any int, negative values included, and that value is passed to the
     * manager as its starting id.
     */
    public ParsProject()
    {
        // set the user session info. Session Id is random
        Random randGen = new SecureRandom();
        int startId = randGen.nextInt();
        m_sessionMgr = new ObjMgr(600, 1800, 1000, startId);
    }

    public void setPageService(PageService pageService)
    {
        m_pageService = pageService;
    }

    public PageService getPageService()
    {
        return m_pageService;
    }

    public void setSessionMgr(ObjMgr mgr)
    {
        m_sessionMgr = mgr;
    }

    public ObjMgr getSessionMgr()
    {
        return m_sessionMgr;
    }

    public String getProp(String key)
    {
        return m_props.get(key);
    }

    public void setProp(String key, String value)
    {
        m_props.put(key, value);
    }

    public String getServer()
    {
        return WebServer.instance().absoluteHostname();
    }

    public void setServer(String server)
    {
    }

    public String getBaseUrl()
    {
        return "http://" + WebServer.instance().absoluteHostname() + "/";
    }

    //
    // given a relative url (no leading /), return a url with the base prepended
    //
    public String getFullUrl(String relurl)
    {
        return getBaseUrl() + relurl;
    }

    //
    // Return a redirect url designed to get a person into the other
    // pars server
    //
    public RedirUrl getIntraParsUrl(ParsSession parsSession, Site site, int id)
    {
        // getRedir yields an empty string for an unknown site/id, so the URL then falls back to
        // the base URL itself; makeAbsolute then applies the hostname without its port.
        QueryUrl url = new QueryUrl(instance().getFullUrl(getRedir(site, id)));
        url.makeAbsolute(WebServer.instance().absoluteHostnameNoPort());
        return new RedirUrl(url.toString());
    }

    public RedirUrl getRedirUrl(Site site, int id)
    {
        return new RedirUrl(getRedir(site, id));
    }

    /**
     * Never returns null: a missing mapping is logged and replaced by an empty string, so callers
     * can concatenate the result directly.
     */
    public String getRedir(Site site, int id)
    {
        String s = RedirContainer.instance().get(site, id);
        if (s == null) {
            GlobalLog.lh("ParsProject.getRedir: Could not find entry for site/id = " + site + "/" + id);
            s = "";
        }
        return s;
    }

    //
    // Set the encrypted login info into a cookie
    //
    public boolean setLoginCookie(String name, String password, HttpServletResponse response)
    {
        // Returns true only when encryption reports success and also yields non-null output;
        // otherwise no cookie is written.
        LoginInfoDes des = new LoginInfoDes();
        boolean worked = des.encrypt(name, password);
        if (worked && des.getEncryptedInfo() != null) {
            CookieUtils.setCookie("SSOD", des.getEncryptedInfo(), CookieUtils.COOKIE_PATH, response);
            return true;
        }
        return false;
    }

    public boolean setLoginCookie(String name, String loginId, String password, HttpServletResponse response)
    {
        LoginInfoDes des = new LoginInfoDes();
        // Same flow as the two-argument form, with the login id also passed to the encryption.
        boolean worked = des.encrypt(name, loginId, password);
        if (worked && des.getEncryptedInfo() != null) {
            CookieUtils.setCookie("SSOD", des.getEncryptedInfo(), CookieUtils.COOKIE_PATH, response);
            return true;
        }
        return false;
    }

    public void removeLoginCookie(HttpServletResponse response)
    {
        // Uses the same cookie name and path that setLoginCookie writes, so the kill targets that
        // cookie; the lkey value is cleared alongside it.
        CookieUtils.killCookie("SSOD", CookieUtils.COOKIE_PATH, response);
        ParamUtils.clearLkey(response);
    }

    public String getLoginPath()
    {
        return LOGIN_PATH;
    }

    /**
     * Created during class initialization, before any caller can reach instance(); the constructor
     * is still public, so other instances can exist apart from this one.
     */
    protected static ParsProject m_instance = new ParsProject();

    private PageService m_pageService;
    /**
     * Instance initializers run before the constructor body, so this null is replaced by the
     * manager built in the constructor.
     */
    private ObjMgr m_sessionMgr = null;
    private Hashtable m_playerFactories = new Hashtable(10);
    private Hashtable<String, String> m_props = new Hashtable<String, String>(20);
    public static final String ENTRY_URL = "/login.do";
    public static final String LOGIN_PATH = "login";
}
