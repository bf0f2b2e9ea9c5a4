/*
 * Lets an action run only for a logged-in session; otherwise it redirects to the login page and
 * returns null instead of a result. auth looks for the session account in the cache first, then
 * asks the session service by key. On success it stores the account in mSessionAccount and on the
 * request properties. On any failure it kills the session and records the current URL as the
 * pre-URL.
 */
package com.d3.web.auth;

import com.d3.web.Redirecter;
import com.d3.web.session.SessionAccount;
import com.d3.web.session.SessionException;
import com.d3.web.session.SessionServiceSngl;
import com.opensymphony.xwork2.ActionInvocation;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthAuthentication extends AbstractAuthentication {
    private static final Log LOG = LogFactory.getLog(AuthAuthentication.class);

    @Override
    public String execute(ActionInvocation actionInvocation) throws Exception {
        if (auth()) {
            return actionInvocation.invoke();
        }
        Redirecter.redirect("/login/login");
        return null;
    }

    public boolean auth() {
        // With no key there is nothing to look up, so the session is killed and the pre-URL set
        // right away.
        if (StringUtils.isEmpty(mSKey)) {
            prepare();
            return false;
        }

        SessionAccount sai = SessionServiceSngl.get().getFromCache(mSKey);
        if (sai != null) {
            mSessionAccount = sai;
            mProps.setSession(sai);
            return true;
        }

        SessionAccount sessAcctInfo = null;
        try {
            sessAcctInfo = SessionServiceSngl.get().getFromLkey(mSKey, true);
        } catch (SessionException.Fatal fe) {
            LOG.debug("Fatal session error: " + fe);
        } catch (SessionException se) {
            LOG.debug("Fatal session error: " + se);
        }
        // An account that exists but reports itself invalid is rejected exactly like a missing
        // one.
        if (sessAcctInfo == null || !sessAcctInfo.isValid()) {
            LOG.info("Express login is not supported");
            prepare();
            return false;
        }
        mSessionAccount = sessAcctInfo;
        mProps.setSession(sessAcctInfo);
        return true;
    }

    private void prepare() {
        SessionServiceSngl.get().killSession();
        super.prepareProps();
    }

}
