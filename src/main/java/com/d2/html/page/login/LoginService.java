package com.d2.html.page.login;

import com.d2.core.client.Site;
import com.d2.html.pars.PageService;
import com.d2.html.pars.ParsProject;
import com.d2.html.pars.ParsSession;
import com.d2.html.pars.ParsysContainer;
import com.d2.html.pars.RedirContainer;
import com.d2.html.pars.hit.ParsysHit;

/**
 * The login system's sessions (ParsSessions), kept by id in the pars project's
 * session manager. Creating the service sets up the pars project: its page service,
 * the parsys of the main site and the redirects that parsys asks for.
 */
public class LoginService {

    private static final LoginService gInstance = new LoginService();

    private LoginService() {
        ParsProject.instance().setPageService(new PageService());
        ParsysContainer.instance().register(Site.MAIN, new ParsysHit());
        RedirContainer.instance().register(Site.MAIN, RedirContainer.SERVER_PROBLEM, "error/servererror.jsp");
        RedirContainer.instance().register(Site.MAIN, RedirContainer.RELOGIN_PAGE, ParsProject.ENTRY_URL + "?");
    }

    public static LoginService get() {
        return gInstance;
    }

    /**
     * Creates a session for the site and gives it its id.
     */
    public ParsSession createParsSession(Site site) {
        ParsSession parsSession = new ParsSession();
        parsSession.setSite(site);
        parsSession.setId(ParsProject.instance().getSessionMgr().add(parsSession));
        return parsSession;
    }

    /**
     * @return the session of the id, or null
     */
    public ParsSession getParsSession(String parsid) {
        return (parsid == null) ? null : (ParsSession) ParsProject.instance().getSessionMgr().get(parsid);
    }
}
