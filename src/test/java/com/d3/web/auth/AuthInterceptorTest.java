/*
 * Requests the /internal actions as a stranger and as logged-in users and follows the redirects
 * the interceptor issues: to /login/login and then /login.do for a login, to /password/request and
 * then verifypassword.do for the password. p_location asserts that each step is a 302 and strips
 * any jsessionid so paths compare cleanly. After the login or the password the browser returns to
 * the page it first asked for, and the re-authenticated page is shown only once.
 */
package com.d3.web.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.d2.client.stats.MetricsServiceSngl;
import com.d2.html.WebApp;
import com.d2.html.WebApp.Browser;

import java.net.http.HttpResponse;

import org.junit.Test;

/**
 * The Struts 2 authentication interceptor on the /internal example actions: each
 * authentication type, an unknown one, the no-cache parameter and the metrics, and the
 * way back to a page after the login or the password.
 */
public class AuthInterceptorTest {

    /**
     * Fails unless the response is a redirect, and returns its Location without the ;jsessionid
     * part that URL rewriting may add.
     */
    private static String p_location(HttpResponse<String> response) {
        assertEquals(302, response.statusCode());
        return response.headers().firstValue("Location").get().replaceFirst(";jsessionid=.*", "");
    }

    @Test
    public void guardsPagesByAuthenticationType() throws Exception {
        Browser stranger = WebApp.browser();
        HttpResponse<String> open = stranger.get("/internal/none");
        assertTrue(open.body().contains("<div id=\"header\">"));
        assertTrue(open.body().contains("Open page"));

        assertTrue(p_location(stranger.get("/internal/auth")).endsWith("/login/login"));
        assertTrue(p_location(stranger.get("/login/login")).endsWith("/login.do"));

        WebApp.addAccount("internaluser", "secret99");
        Browser user = WebApp.loggedIn("internaluser", "secret99");
        // Counting the reports first lets the test check that the page added exactly three.
        int reports = MetricsServiceSngl.get().getReceived().size();
        HttpResponse<String> page = user.get("/internal/auth");
        assertEquals("page view, metrics and click-stream", reports + 3, MetricsServiceSngl.get().getReceived().size());
        assertTrue(page.body().contains("Logged-in page"));
        // The logged-in page is sent with no-cache, no-store.
        assertEquals("no-cache, no-store", page.headers().firstValue("Cache-Control").get());

        assertTrue(p_location(user.get("/internal/reauth")).endsWith("/password/request"));
        assertTrue(p_location(user.get("/password/request")).endsWith("/account/verifypassword.do"));

        // An action with an unknown authentication type shows an error page instead of its
        // content.
        assertTrue(stranger.get("/internal/unknown").body().contains("This page cannot be shown."));
    }

    @Test
    public void reauthenticatedPageIsShownOnceAfterThePassword() throws Exception {
        WebApp.addAccount("reauthuser", "secret99");
        Browser user = WebApp.loggedIn("reauthuser", "secret99");
        assertTrue(p_location(user.get("/internal/reauth")).endsWith("/password/request"));
        // The right password sends the user back to the reauth page, and following the redirect
        // shows it.
        HttpResponse<String> response = user.post("/account/verifypassword.do", "password", "secret99", "button1", "x");
        assertTrue(p_location(response).endsWith("/internal/reauth"));
        assertTrue(user.follow(response).body().contains("Re-authenticated page"));
        // A second visit asks for the password again, so one password entry allows one view.
        assertTrue(p_location(user.get("/internal/reauth")).endsWith("/password/request"));
    }

    @Test
    public void loginComesBackToTheLoggedInPage() throws Exception {
        WebApp.addAccount("returninguser", "secret99");
        Browser browser = WebApp.browser();
        // The stranger's visit to a guarded page is what makes the login return there.
        browser.get("/internal/auth");
        HttpResponse<String> response = browser.post("/login.do", "screenname", "returninguser", "password", "secret99", "button1", "x");
        assertTrue(p_location(response).endsWith("/internal/auth"));
        assertTrue(browser.follow(response).body().contains("Logged-in page"));
        // A second login with no guarded page asked for first goes to myaccount.do.
        response = browser.post("/login.do", "screenname", "returninguser", "password", "secret99", "button1", "x");
        assertTrue(p_location(response).endsWith("/account/myaccount.do"));
    }
}
