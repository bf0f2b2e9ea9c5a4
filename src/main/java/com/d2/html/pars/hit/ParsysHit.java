package com.d2.html.pars.hit;

import com.d2.client.user.Account;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserException;
import com.d2.client.user.auth.AuthServiceSngl;
import com.d2.core.client.Site;
import com.d2.core.client.service.ServiceException;
import com.d2.html.pars.ParsProject;
import com.d2.html.pars.ParsSession;
import com.d2.html.pars.Parsys;
import com.d2.html.pars.RedirContainer;
import com.d2.html.pars.RedirResult;
import com.d2.html.pars.SiteNameSpaceMap;
import com.d2.html.pars.UliteCookie;
import com.d2.html.util.RedirUrl;
import com.d2.util.Props;
import com.d2.util.log.GA;
import com.d2.util.log.GlobalLog;
import com.d2.util.thin.Settings;
import com.d3.web.url.QueryUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The ParsysHit object services requests for the "hit" player.
 * <br><br>
 * The hit player authenticates sessions from the account cookie and
 * sends the user to the login page when the cookie can't be used.
 */

public class ParsysHit implements Parsys
{
    /**
     * Name of the only request parameter this player reports from getAuthParams.
     */
    public static final String FORCE_NAME_PARAM = "forceName";

    /**
     * Filled once at class load from the whitespace-separated "blocked.autologin.sites" property,
     * defaulting to "uo", and never changed afterwards.
     */
    private static final List<String> BLOCKED_AUTOLOGIN_SITES = new ArrayList<String>();

    static {
        String s = Props.instance().getEnvProps().get(
            "blocked.autologin.sites", "uo");

        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens()) {
            BLOCKED_AUTOLOGIN_SITES.add(st.nextToken());
        }
    }

    public RedirResult authenticate(ParsSession parsSession)
    {
        RedirResult res = new RedirResult();

        PlayerHit player = (PlayerHit)parsSession.getPlayer();
        Site site = player.getSite();
        NameSpaceId nameSpaceId = SiteNameSpaceMap.instance().getNameSpaceIdBySite(site);

        RedirUrl serverProblemURL = ParsProject.instance().
            getIntraParsUrl(parsSession, site, RedirContainer.SERVER_PROBLEM);

        RedirUrl loginURL = p_getLoginURL(parsSession, site);
        // Without a usable cookie the user always goes to the login page, even if forceName was
        // given.
        if (!p_shouldUseCookie(parsSession)) {
            // give the login servlet a hint as to what name to use, if any
            if (parsSession.getForceName() != null && parsSession.getLoginInfo() != null) {
                parsSession.getLoginInfo().setScreenName(
                    new ScreenName(nameSpaceId, parsSession.getForceName()));                
            }
            
            res.setUrl(loginURL);
            return res;
        }

        UliteCookie cookie = parsSession.getCookie();
        Account account;
        try {
            GlobalLog.lm("ParsysHit: authenticating user with tenname-" + cookie.getTenName());
            // Credentials come only from the cookie, in the namespace mapped from the player's
            // site.
            account = AuthServiceSngl.get().authAccount(
                new ScreenName(nameSpaceId, cookie.getTenName()),
                cookie.getTenPassword(),
                "");

        } catch (UserException e) {
            // A rejected account sends the user back to login; service and other failures go to
            // the server problem page instead.
            GlobalLog.lh("ParsysHit.authenticate: acct get problem: cookie: " + cookie + " UserException: " + e);
            res.setUrl(loginURL);
            return res;
        } catch (ServiceException e) {
            GA.lan("ParsysHit.authenticate: server problem: cookie: " + cookie + " error: " + e);
            res.setUrl(serverProblemURL);
            return res;
        } catch (Exception e) {
            GA.lab("ParsysHit.authenticate: bizarre problem: ",
                "cookie: " + cookie + " error: " + e);
            res.setUrl(serverProblemURL);
            return res;
        }

        // accounts without a screen name may not log in through the cookie
        if (account != null && account.getScreenName() == null)
        {
            GlobalLog.lh("ParsysHit.authenticate: express account login disallowed");
            res.setUrl(loginURL);
            return res;
        }

        // A result with no URL set means authentication succeeded and no redirect is needed.
        player.setAccount(account);
        player.setAuthenticated(true);
        // Encrypted info is copied only when the cookie holds some, so an earlier value on the
        // player stays otherwise.
        String info = cookie.getEncryptedInfo();
        if (info != null) {
            player.setEncryptedInfo(info);
        }

        return res;
    }


    /**
     * Both arguments are ignored; every site gets the same "/login/login" URL with no query.
     */
    private RedirUrl p_getLoginURL(ParsSession parsSession, Site site)
    {
        QueryUrl queryUrl = new QueryUrl("/login/login");

        return new RedirUrl(queryUrl.toString());
    }

    /**
     * This method returns the manually-configured login
     * url for the site, or null if none was specified.
     */
    public String getReloginUrl(Site site, Settings args)
    {
        String url = RedirContainer.instance().get(site, RedirContainer.RELOGIN_PAGE);

        if (url == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(url);

        // Picks the separator for the query string. "/relogin" becomes "/relogin?a=1", "/relogin?"
        // becomes "/relogin?a=1", and "/relogin?x=1" becomes "/relogin?x=1&a=1".
        if (url.indexOf('?') < 0) {
            sb.append("?");
        } else if (!url.endsWith("?")) {
            sb.append("&");
        }

        String qstring = QueryUrl.makeQueryString(args);
        sb.append(qstring);

        return sb.toString();
    }

    /**
     * This method determines if the account associated with
     * the specified cookie should be used to authenticate the
     * current session.
     */
    private boolean p_shouldUseCookie(ParsSession parsSession)
    {
        // A missing session or cookie, or a cookie without account info, always means a full
        // login.
        if (parsSession == null ||
            parsSession.getCookie() == null ||
            !parsSession.getCookie().haveAcctInfo()) {

            return false;
        }

        // no relogin via cookie on the sites where that is blocked
        if (BLOCKED_AUTOLOGIN_SITES.contains(String.valueOf(parsSession.getSite()))) {
            return false;
        }

        UliteCookie cookie = parsSession.getCookie();

        // don't let someone relogin via cookie into an account
        // that doesn't match the requested name
        if (parsSession.getForceName() == null) {
            return true;
        }
        String forceName = parsSession.getForceName();
        // Surrounding spaces are ignored and case does not matter, so " Bob " matches a cookie
        // name of "bob".
        forceName = forceName.trim();
        if (forceName.equalsIgnoreCase(cookie.getTenName())) {
            return true;
        }

        // A cookie for a different name than the one asked for is refused, so the login page is
        // used.
        GlobalLog.lh("ParsysHit.p_shouldUseCookie: cookie name " +
            cookie.getTenName() + " does not match forceName " +
            forceName);

        return false;
    }

    public Iterator getAuthParams()
    {
        ArrayList authParams = new ArrayList(1);
        authParams.add(FORCE_NAME_PARAM);
        return authParams.iterator();
    }

}
