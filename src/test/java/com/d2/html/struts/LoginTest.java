/*
 * Drives the running web application through WebApp browsers to check the Struts 1 login flow end
 * to end. A guarded page sends a stranger to the login page and back again, bad input gets its own
 * message, a remembered-login cookie logs a fresh browser in, and a password change asks for the
 * password first. The accounts are created once before any test, and each test opens its own
 * browser so cookies and sessions do not carry over. The last test changes a live action mapping
 * of the shared module config and puts it back in a finally block.
 */
package com.d2.html.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.d2.html.WebApp;
import com.d2.html.WebApp.Browser;
import com.d2.html.WebServer;
import com.d2.html.struts.action.BaseActionMapping;

import java.net.HttpCookie;
import java.net.URI;
import java.net.http.HttpResponse;

import org.apache.struts.Globals;
import org.apache.struts.config.ModuleConfig;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging in, "my account", re-authentication before changing the password, the site
 * redirect, and the authentication types and protocols of the Struts 1 controller.
 */
public class LoginTest {

    /**
     * Runs once for the class, so every test can log in with known credentials; pwduser is kept
     * separate because one test changes its password and leaves it changed.
     */
    @BeforeClass
    public static void addUsers() throws Exception {
        WebApp.addAccount("loginuser", "secret99");
        WebApp.addAccount("pwduser", "secret99");
        WebApp.addAccount("cookieuser", "secret99");
    }

    @Test
    public void myAccountSendsToLoginAndBack() throws Exception {
        Browser browser = WebApp.browser();
        // A fresh browser has no session, so the guarded account page answers with a 302 to the
        // login page instead of the page itself.
        HttpResponse<String> response = browser.get("/account/myaccount.do");
        assertEquals(302, response.statusCode());
        assertTrue(response.headers().firstValue("Location").get().contains("/login.do"));

        // Logging in from the same browser redirects to the page it first asked for, so the first
        // target was remembered for this browser.
        response = browser.post("/login.do", "screenname", "loginuser", "password", "secret99", "button1", "Log in");
        assertTrue(response.headers().firstValue("Location").get().contains("/account/myaccount.do"));
        // follow requests the Location of the redirect, so the body checked is the account page
        // showing the account's e-mail.
        assertTrue(browser.follow(response).body().contains("<span id=\"email\">loginuser@example.com</span>"));
    }

    @Test
    public void refusesWrongPasswordsAndEmptyNames() throws Exception {
        Browser browser = WebApp.browser();
        // Each refusal is read from the body of the POST itself, so the login page is shown again
        // with the message instead of a redirect.
        assertTrue(browser.post("/login.do", "screenname", "loginuser", "password", "wrong1", "button1", "x").body()
                .contains("The password is wrong."));
        assertTrue(browser.post("/login.do", "screenname", "", "password", "wrong1", "button1", "x").body()
                .contains("Please enter your screen name."));
        assertTrue(browser.post("/login.do", "screenname", "loginuser", "password", "", "button1", "x").body()
                .contains("Please enter your password."));
        assertTrue(browser.post("/login.do", "screenname", "nobody", "password", "wrong1", "button1", "x").body()
                .contains("There is no account with this screen name."));
        // After four refusals the browser is still not logged in, so the guarded page still
        // redirects.
        assertEquals(302, browser.get("/account/myaccount.do").statusCode());
    }

    @Test
    public void rememberedUserIsLoggedInAgainFromTheCookie() throws Exception {
        Browser first = WebApp.browser();
        // Setting remember to on makes the login set the com.d2.SSOD cookie, whose value is then
        // handed to a second browser.
        first.post("/login.do", "screenname", "cookieuser", "password", "secret99", "remember", "on", "button1", "x");
        String loginCookie = first.cookie("com.d2.SSOD");
        assertNotNull(loginCookie);

        Browser later = WebApp.browser();
        // Path / makes the cookie store send the cookie with every request under the application's
        // base URI, including /login.do.
        HttpCookie cookie = new HttpCookie("com.d2.SSOD", loginCookie);
        cookie.setPath("/");
        later.cookies.getCookieStore().add(URI.create(WebApp.base()), cookie);
        // The later browser has no session, only the cookie; landing on a page with cookieuser's
        // e-mail shows that the cookie alone logged it in.
        HttpResponse<String> response = later.follow(later.get("/login.do"));
        assertTrue(response.body().contains("cookieuser@example.com"));
    }

    @Test
    public void changingThePasswordAsksForItAgainFirst() throws Exception {
        Browser browser = WebApp.loggedIn("pwduser", "secret99");
        HttpResponse<String> response = browser.get("/account/editpassword.do");
        // Even a logged-in user is sent to verifypassword.do before the change-password form is
        // shown.
        assertTrue(response.headers().firstValue("Location").get().endsWith("/account/verifypassword.do"));
        assertTrue(browser.post("/account/verifypassword.do", "password", "wrong1", "button1", "x").body()
                .contains("The password is not valid."));
        // The right password redirects back to editpassword.do, the page first asked for.
        response = browser.post("/account/verifypassword.do", "password", "secret99", "button1", "x");
        assertTrue(response.headers().firstValue("Location").get().endsWith("/account/editpassword.do"));
        assertTrue(browser.follow(response).body().contains("<h1>Change password</h1>"));

        // Each p_change call posts the whole form; only the last one, with the right old password
        // and two matching nine-character passwords, is saved.
        assertTrue(p_change(browser, "wrong1", "newpass77", "newpass77").contains("The old password is wrong."));
        assertTrue(p_change(browser, "secret99", "abc", "abc").contains("The password is too short."));
        assertTrue(p_change(browser, "secret99", "newpass77", "newpass78").contains("The two passwords do not match."));
        assertTrue(p_change(browser, "secret99", "newpass77", "newpass77").contains("Your changes were saved."));

        // The new password must now log in and the old one must be refused; the test leaves
        // pwduser with newpass77.
        WebApp.loggedIn("pwduser", "newpass77");
        assertTrue(WebApp.browser().post("/login.do", "screenname", "pwduser", "password", "secret99", "button1", "x")
                .body().contains("The password is wrong."));
    }

    /**
     * Posts the change-password form and returns the page body; old, password and again fill
     * old_password, password and password_confirm.
     */
    private static String p_change(Browser browser, String old, String password, String again) throws Exception {
        return browser.post("/account/editpassword.do", "old_password", old, "password", password,
                "password_confirm", again, "button1", "Save").body();
    }

    @Test
    public void siteRedirectSetsTheSiteCookie() throws Exception {
        Browser browser = WebApp.browser();
        // A redir argument holding a path sends the browser there and sets the com.d2.SSOT cookie
        // to main.
        HttpResponse<String> response = browser.get("/siteredirect.do?redir=/login.do");
        assertEquals(302, response.statusCode());
        assertTrue(response.headers().firstValue("Location").get().contains("/login.do"));
        assertEquals("main", browser.cookie("com.d2.SSOT"));
        // A missing redir, or one naming a full address on another host, gets the same refusal
        // instead of a redirect.
        assertTrue(browser.get("/siteredirect.do").body().contains("This address is not complete."));
        assertTrue(browser.get("/siteredirect.do?redir=http://example.com/").body().contains("This address is not complete."));
    }

    @Test
    public void controllerFollowsTheMappingsAuthTypeAndProtocol() throws Exception {
        // The module config comes from the running server's servlet context, so the mapping
        // changed here is the one the controller uses for the requests that follow.
        ModuleConfig config = (ModuleConfig) WebServer.instance().getServletContext().getAttribute(Globals.MODULE_KEY);
        BaseActionMapping mapping = (BaseActionMapping) config.findActionConfig("/account/certific");
        try {
            // With silent a stranger sees the page without logging in, while an unknown type such
            // as bogus gives an empty body.
            mapping.setAuthType("silent");
            assertTrue(WebApp.browser().get("/account/certific.do").body().contains("<h1>Certification</h1>"));
            mapping.setAuthType("bogus");
            assertEquals("", WebApp.browser().get("/account/certific.do").body());
            mapping.setAuthType("none");
            // With no auth check but https as protocol, a plain request is redirected to the same
            // path on https, keeping the query x=1.
            mapping.setProtocol("https");
            HttpResponse<String> response = WebApp.browser().get("/account/certific.do?x=1");
            assertEquals(302, response.statusCode());
            assertTrue(response.headers().firstValue("Location").get().matches("https://localhost:\\d+/account/certific.do\\?x=1"));
        } finally {
            mapping.setAuthType("auth");
            mapping.setProtocol(null);
        }
        // With auth restored, a stranger is sent to log in again.
        assertEquals(302, WebApp.browser().get("/account/certific.do").statusCode());
    }
}
