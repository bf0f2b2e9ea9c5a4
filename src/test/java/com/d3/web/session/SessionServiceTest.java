/*
 * Walks one session through its life: an account is added, a session for it is created and
 * registered for an skey, looked up by that skey, killed, and then not found; a malformed skey is
 * refused.
 */
package com.d3.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.html.WebApp;

import org.junit.Test;

/**
 * Sessions kept under an skey in the session object server.
 */
public class SessionServiceTest {

    @Test
    public void sessionIsFoundByItsSkeyUntilKilled() throws Exception {
        // The screen-name lookup below throws NOT_FOUND when no account holds the name, so the
        // account must exist first.
        WebApp.addAccount("sessionuser", "secret99");
        SessionService service = SessionServiceSngl.get();
        SessionAccount session = service.createSession("127.0.0.1", AccountServiceSngl.get().getAccount(
                AccountServiceSngl.get().getUserId(new ScreenName(NameSpaceId.MAIN, "sessionuser"))));
        String skey = service.registerSession(session);
        assertNotNull(skey);

        // The session is looked up before it is killed, so the later NotFound can come only from
        // killSession.
        assertEquals("sessionuser", service.getFromLkey(skey, false).getScreenName().getName());
        service.killSession(skey, null, null);
        try {
            service.getFromLkey(skey, false);
            fail("killed session found");
        } catch (SessionException.NotFound expected) {
            // gone
        }
        try {
            // A key of the wrong shape must fail as BadKey, not as NotFound.
            service.getFromLkey("nonsense");
            fail("bad skey accepted");
        } catch (SessionException.BadKey expected) {
            // refused
        }
    }
}
