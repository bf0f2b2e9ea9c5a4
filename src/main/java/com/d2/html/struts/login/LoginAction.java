/*
 * Runs the login page along one of three paths chosen in execute. A submitted form goes to
 * p_handleSubmit. A browser carrying the SSOD cookie but no web session is authenticated from that
 * cookie through the pars parsys. Anything else, and any failure, forwards to "failure". Both
 * logins must pass StrutsAuthHelper.postLogin before p_getDestination picks where to redirect.
 */
package com.d2.html.struts.login;

import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.core.client.Site;
import com.d2.html.page.login.LoginService;
import com.d2.html.pars.LoginInfo;
import com.d2.html.pars.MsgContainer;
import com.d2.html.pars.ParsProject;
import com.d2.html.pars.ParsSession;
import com.d2.html.pars.ParsysContainer;
import com.d2.html.pars.Player;
import com.d2.html.pars.RedirResult;
import com.d2.html.pars.UliteCookie;
import com.d2.html.pars.hit.PlayerFactoryHit;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.reg.LightRegAction;
import com.d2.html.util.ParamUtils;
import com.d2.util.StringUtils;
import com.d3.web.WebProperties;
import com.d3.web.cookie.CookieUtils;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * The login page (ParsProject.ENTRY_URL). A browser without a session that brings the
 * SSOD login cookie is logged in from it through the pars login system; a submitted
 * form is checked by the pars page service. A logged-in user goes back to the page
 * that sent him here (the session's redr or the recorded Struts 2 page), or to
 * "my account".
 */
public class LoginAction extends Action {

    private static final String LOGIN_COOKIE = "SSOD";
    private static final String MY_ACCOUNT = "/account/myaccount.do";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        DynaActionForm df = (DynaActionForm) form;
        Site site = Site.getByString(ParamUtils.getSite(request));
        // The result is discarded. The call makes sure LoginService's single instance exists, and
        // its constructor registers the page service, parsys and redirects that both login paths
        // use.
        LoginService.get();

        if (!StringUtils.isEmpty(df.getString("button1"))) {
            // Emptied before handling, so the form bean no longer carries the submit marker if it
            // is shown again.
            df.set("button1", "");
            return p_handleSubmit(mapping, df, site, request, response);
        }

        Cookie loginCookie = CookieUtils.getCookie(LOGIN_COOKIE, request);
        WebProperties props = WebProperties.get(request);
        // The cookie is tried only when there is no logged-in web session (a null WebProperties
        // counts as none). A browser that is already logged in and keeps the cookie simply gets
        // the failure forward.
        if (loginCookie != null && (props == null || props.getSession() == null)) {
            Player player = p_authenticateCookie(loginCookie, site);
            if (player != null && StrutsAuthHelper.postLogin(request, response, player.getAccount())) {
                return p_getDestination(request);
            }
        }
        return mapping.findForward("failure");
    }

    private Player p_authenticateCookie(Cookie loginCookie, Site site) {
        // Each cookie attempt creates a new ParsSession and registers it in the session manager.
        ParsSession parsSession = LoginService.get().createParsSession(site);
        parsSession.setCookie(new UliteCookie(null, null, loginCookie));
        Player player = new PlayerFactoryHit().createPlayer(parsSession).getPlayer();
        parsSession.setPlayer(player);
        RedirResult result = ParsysContainer.instance().get(site).authenticate(parsSession);
        // Accepted only when the parsys asks for no redirect and the player ended up
        // authenticated. Otherwise the result is null and execute falls through to "failure".
        return (!result.shouldRedirect() && player.isAuthenticated()) ? player : null;
    }

    private ActionForward p_handleSubmit(ActionMapping mapping, DynaActionForm df, Site site,
                                         HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only the screen name is trimmed; the password is used exactly as typed.
        String name = StringUtils.nullable(df.getString("screenname")).trim();
        String password = df.getString("password");
        // The password is cleared from the form bean so it is not shown again if the failure page
        // renders the form.
        df.set("password", "");

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setScreenName(new ScreenName(NameSpaceId.MAIN, name));
        loginInfo.setPassword(password);
        loginInfo.setClientIp(request.getRemoteAddr());
        MsgContainer result = ParsProject.instance().getPageService().validateLogin(loginInfo, site);
        // Messages come from the validation result even when validation passed and only postLogin
        // failed.
        if (result.isInError() || !StrutsAuthHelper.postLogin(request, response, loginInfo.getAccount())) {
            request.setAttribute("ACTION_MESSAGES", StrutsPageUtils.createActionMessages(result));
            return mapping.findForward("failure");
        }
        if (!StringUtils.isEmpty(df.getString("remember"))) {
            // A non-empty remember field makes the pars project set its login cookie from the name
            // and password. That cookie is the one a later visit without a session authenticates
            // from.
            ParsProject.instance().setLoginCookie(name, password, response);
        }
        return p_getDestination(request);
    }

    private ActionForward p_getDestination(HttpServletRequest request) {
        Object redr = StrutsPageUtils.getSessionAttribute(request, "redr", true);
        // A stored redr target is followed only when LightRegAction accepts it as local; otherwise
        // the Struts 2 page or "my account" is used.
        if (redr != null && LightRegAction.isLocalRedirect(request, redr.toString())) {
            return new ActionForward(redr.toString(), true);
        }
        // else the Struts 2 page that asked for the login, once
        WebProperties props = WebProperties.get(request);
        QueryUrl preUrl = props.getPreUrl();
        // preUrl is cleared so the same page is not returned to after a later login. With neither
        // redr nor preUrl, the redirect goes to /account/myaccount.do.
        props.setPreUrl(null);
        return StrutsPageUtils.queryUrlToActionForward(preUrl != null ? preUrl : new QueryUrl(MY_ACCOUNT), true);
    }
}
