/*
 * Tests the sign-up pages end to end: a full valid form is built and each case overrides only some
 * fields, so the form's rules can be checked one at a time. Every submit opens the form first,
 * because the picture's word is kept in the browser's session and must be read before posting. An
 * accepted sign-up redirects to the account page, a refused one redirects back to the form where
 * the message shows. The last test covers a new word, declining and a browser that never opened
 * the form.
 */
package com.d2.html.struts.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.d2.html.WebApp;
import com.d2.html.WebApp.Browser;
import com.d2.html.page.image.WordVerification;

import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Signing up: the form, the picture's word, the new account logged in, and the
 * refusals of the form's rules.
 */
public class LightRegTest {

    /** Opens the form and reads the word of its picture. */
    private static String p_openForm(Browser browser) throws Exception {
        // The GET places a wordVerification in the session; without it there would be no word to
        // read.
        assertEquals(200, browser.get("/reg/lightreg.do").statusCode());
        return ((WordVerification) browser.session().getAttribute("wordVerification")).getWord();
    }

    /**
     * Posts the sign-up form with a default for every field and the changes laid over them.
     */
    private static HttpResponse<String> p_submit(Browser browser, Map<String, String> changes) throws Exception {
        // LinkedHashMap keeps insertion order, so the fields post in the order below and an
        // overridden field keeps its place.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("screenname", "newbie1");
        fields.put("nickname", "Newbie");
        fields.put("password", "secret99");
        fields.put("password_confirm", "secret99");
        fields.put("birth_day", "05");
        fields.put("birth_month", "06");
        fields.put("birth_year", "1990");
        fields.put("email", "newbie1@example.com");
        fields.put("gender", "female");
        fields.put("country", "CN");
        // Opening the form here gives each submit a fresh word from this browser's session.
        fields.put("wordverresponse", p_openForm(browser));
        fields.put("accept", "I accept");
        // putAll replaces defaults with the case's values; for example nickname set to empty
        // replaces Newbie.
        fields.putAll(changes);
        // Flattens the map into name and value pairs; 12 fields make 24 entries.
        String[] pairs = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            pairs[i++] = field.getKey();
            pairs[i++] = field.getValue();
        }
        return browser.post("/reg/lightregsubmit.do", pairs);
    }

    @Test
    public void signedUpUserLandsOnMyAccountAndCanLogIn() throws Exception {
        Browser browser = WebApp.browser();
        // A distinct screen name, nickname and e-mail leave newbie1 unused, and the other test
        // checks that newbie1 never gets an account.
        HttpResponse<String> response = p_submit(browser, Map.of("screenname", "signup1", "nickname", "Signup1",
                "email", "signup1@example.com"));
        assertTrue(response.headers().firstValue("Location").get().endsWith("/account/myaccount.do"));
        assertTrue(browser.follow(response).body().contains("signup1@example.com"));

        // A fresh login with the default password secret99 shows the account was stored.
        HttpResponse<String> again = WebApp.loggedIn("signup1", "secret99").get("/account/myaccount.do");
        assertTrue(again.body().contains("signup1@example.com"));
    }

    @Test
    public void refusesWhatBreaksTheRules() throws Exception {
        WebApp.addAccount("takenname", "secret99");
        // Each key holds the fields to change and each value the message the form must then show;
        // LinkedHashMap keeps the cases in order.
        Map<Map<String, String>, String> cases = new LinkedHashMap<Map<String, String>, String>();
        cases.put(Map.of("password_confirm", "secret98"), "The two passwords do not match.");
        // samename is used both as screen name and as password.
        cases.put(Map.of("screenname", "samename", "password", "samename", "password_confirm", "samename"),
                "The password must not be the same as the screen name.");
        cases.put(Map.of("nickname", ""), "Please enter a nickname.");
        cases.put(Map.of("nickname", "n".repeat(41)), "The nickname is too long.");
        // addAccount gives an account the nickname name_nick, as the profile test shows, so
        // takenname_nick is already in use.
        cases.put(Map.of("nickname", "takenname_nick"), "This nickname is taken.");
        cases.put(Map.of("wordverresponse", "wrongword"), "The word you typed does not match the picture.");
        cases.put(Map.of("wordverresponse", ""), "Please type the word shown in the picture.");
        cases.put(Map.of("screenname", "new bie"), "The screen name must not contain spaces.");
        // The message is found in the HTML body, where its quotes appear as &quot;.
        cases.put(Map.of("screenname", "theadmin1"), "The screen name must not contain the word &quot;admin&quot;.");
        cases.put(Map.of("gender", ""), "Please choose your gender.");
        cases.put(Map.of("email", ""), "Please enter your e-mail address.");
        cases.put(Map.of("screenname", "takenname"), "This screen name is taken.");
        for (Map.Entry<Map<String, String>, String> refusal : cases.entrySet()) {
            // Each case gets a new browser so no session state carries over from the case before.
            Browser browser = WebApp.browser();
            HttpResponse<String> response = p_submit(browser, refusal.getKey());
            // A refusal redirects back to lightreg.do; the key map is the failure message.
            assertTrue(refusal.getKey().toString(), response.headers().firstValue("Location").get().endsWith("/reg/lightreg.do"));
            String page = browser.follow(response).body();
            assertTrue(refusal.getKey() + " gave " + page, page.contains(refusal.getValue()));
            // Only the case whose screen name is takenname is checked for the list of free names.
            if (refusal.getKey().containsValue("takenname")) {
                assertTrue(page.contains("Free screen names:"));
            }
        }
        // Most cases kept the default screen name newbie1 and were refused, so newbie1 must still
        // have no account.
        assertTrue(WebApp.browser().post("/login.do", "screenname", "newbie1", "password", "secret99", "button1", "x")
                .body().contains("There is no account with this screen name."));
    }

    @Test
    public void newWordDeclineAndBrowsersWithoutCookies() throws Exception {
        Browser browser = WebApp.browser();
        String word = p_openForm(browser);
        // lightreg_newword asks for another word; reopening the form shows a different one.
        browser.post("/reg/lightregsubmit.do", "lightreg_newword", "1");
        assertNotEquals(word, p_openForm(browser));

        // decline redirects to signin.do.
        HttpResponse<String> declined = browser.post("/reg/lightregsubmit.do", "decline", "I decline");
        assertTrue(declined.headers().firstValue("Location").get().endsWith("/signin.do"));

        // A browser that never opened the form is sent back to the form.
        HttpResponse<String> noCookies = WebApp.browser().post("/reg/lightregsubmit.do", "screenname", "x", "accept", "y");
        assertTrue(noCookies.headers().firstValue("Location").get().contains("/reg/lightreg.do"));
    }
}
