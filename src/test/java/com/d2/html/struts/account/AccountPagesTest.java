/*
 * Exercises the pages of a logged-in user through the running application: changing the e-mail,
 * editing the profile, setting the security questions, and recovering a lost password with them.
 * Each test creates its own account with WebApp.addAccount and logs in through WebApp.loggedIn, so
 * the tests share only the server. Helpers post complete forms and vary only the field a case is
 * about, so each check meets a single refusal.
 */
package com.d2.html.struts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.d2.client.user.event.UserEvent;
import com.d2.client.user.event.UserEventServiceSngl;
import com.d2.client.user.event.UserEventSubType;
import com.d2.html.WebApp;
import com.d2.html.WebApp.Browser;
import com.d2.html.page.image.WordVerification;
import com.d2.io.MailMessageHTML;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.Test;

/**
 * The account pages of a logged-in user, and recovering a password with the security
 * questions.
 */
public class AccountPagesTest {

    @Test
    public void changesTheEmail() throws Exception {
        WebApp.addAccount("mailuser", "secret99");
        Browser browser = WebApp.loggedIn("mailuser", "secret99");
        // 250 x characters plus @a.com make a 256-character address, which the page refuses as too
        // long.
        assertTrue(browser.post("/account/editemail.do", "email", "x".repeat(250) + "@a.com", "button1", "Save").body()
                .contains("The e-mail address is too long."));
        assertTrue(browser.post("/account/editemail.do", "email", "not-an-address", "button1", "Save").body()
                .contains("This e-mail address is not valid."));
        // A valid address is saved with a redirect; following it shows the new address on the
        // account page.
        HttpResponse<String> saved = browser.post("/account/editemail.do", "email", "new@example.com", "button1", "Save");
        assertTrue(browser.follow(saved).body().contains("<span id=\"email\">new@example.com</span>"));
        // The save sends mail to the new address; only the last sent message is checked, so no
        // other mail may be sent between the save and this line.
        List<MailMessageHTML> sent = MailMessageHTML.getSent();
        assertTrue(sent.get(sent.size() - 1).toString().contains("to=new@example.com"));
        // button2 is the Back button, which is answered with a redirect.
        assertEquals(302, browser.post("/account/editemail.do", "button2", "Back").statusCode());
    }

    @Test
    public void editsTheProfile() throws Exception {
        WebApp.addAccount("profileuser", "secret99");
        WebApp.addAccount("othernick", "secret99");
        Browser browser = WebApp.loggedIn("profileuser", "secret99");
        // The form comes prefilled, with the nickname addAccount gave the account,
        // profileuser_nick.
        assertTrue(browser.get("/account/editprofile.do").body().contains("value=\"profileuser_nick\""));

        // Each p_save call breaks one field of an otherwise valid form: 123 is not 11 digits, 31
        // February does not exist, 12 is not 6 digits and 31 characters are too many for the
        // messenger id.
        assertTrue(p_save(browser, "mobile", "123").contains("The mobile number must be 11 digits."));
        assertTrue(p_save(browser, "birth_day", "31", "birth_month", "2").contains("This date does not exist."));
        assertTrue(p_save(browser, "address_zip", "12").contains("The postal code must be 6 digits."));
        assertTrue(p_save(browser, "messager", "m".repeat(31)).contains("The messenger id is too long."));
        // othernick_nick is the nickname of the othernick account, so asking for it is refused.
        assertTrue(p_save(browser, "editnickname", "yes", "nickname", "othernick_nick").contains("This nickname is taken."));

        // editnickname set to yes asks for the nickname change; the reloaded page then shows the
        // new nickname and keeps the default mobile and postal code.
        assertTrue(p_save(browser, "editnickname", "yes", "nickname", "Profiled").contains("Your changes were saved."));
        String page = browser.get("/account/editprofile.do").body();
        assertTrue(page.contains("value=\"Profiled\""));
        assertTrue(page.contains("value=\"13800138000\""));
        assertTrue(page.contains("value=\"100000\""));
    }

    /**
     * Builds the whole profile form as name and value pairs, then overrides the fields named in
     * changes, which is also a list of pairs.
     */
    private static String p_save(Browser browser, String... changes) throws Exception {
        String[] fields = {"nickname", "profileuser_nick", "mobile", "13800138000", "birth_day", "2", "birth_month", "1",
            "birth_year", "1991", "address_1", "1 Road", "address_2", "", "city", "Beijing", "address_zip", "100000",
            "messager", "qq123", "occupation", "tester", "interest", "games", "editnickname", "", "button1", "Save"};
        // For each change pair, scans every field name and replaces the value that follows a
        // match; for example mobile,123 sets fields[3] to 123. A name that no field has is
        // dropped.
        for (int c = 0; c < changes.length; c += 2) {
            for (int f = 0; f < fields.length; f += 2) {
                if (fields[f].equals(changes[c])) {
                    fields[f + 1] = changes[c + 1];
                }
            }
        }
        // Posts the pairs in order, with button1 Save as the last pair.
        return browser.post("/account/editprofile.do", fields).body();
    }

    @Test
    public void setsTheSecurityQuestionsOnce() throws Exception {
        WebApp.addAccount("questionuser", "secret99");
        Browser browser = WebApp.loggedIn("questionuser", "secret99");
        assertTrue(browser.get("/account/editquestion.do").body().contains("<h1>Security questions</h1>"));
        // A first answer of three characters is refused; it needs at least six.
        assertTrue(p_setQuestions(browser, "abc").contains("The first answer must be at least 6 characters."));
        // Counting the events before the save gives the index at which the save's own event will
        // be found.
        int events = UserEventServiceSngl.get().getEvents().size();
        assertTrue(p_setQuestions(browser, "tennis").contains("Your changes were saved."));
        UserEvent event = UserEventServiceSngl.get().getEvents().get(events);
        // The save records a SECOND_PASSWORD event, and its text must not contain the answer.
        assertEquals(UserEventSubType.SECOND_PASSWORD, event.getEventSubType());
        assertFalse(event.toString().contains("tennis"));
        // Once saved, the page reports the questions as set, and a second save with another answer
        // gets that same message instead of being saved.
        assertTrue(browser.get("/account/editquestion.do").body().contains("Your security questions are set."));
        assertTrue(p_setQuestions(browser, "squash").contains("Your security questions are set."));
    }

    /**
     * Posts questions 1 and 5 with answer as the first answer and a fixed second answer.
     */
    private static String p_setQuestions(Browser browser, String answer) throws Exception {
        return browser.post("/account/editquestion.do", "secret_question_a", "SECURITY_QUESTION_1", "secret_answer_a",
                answer, "secret_question_b", "SECURITY_QUESTION_5", "secret_answer_b", "rexdog", "button1", "Save").body();
    }

    @Test
    public void recoversThePasswordWithTheRightAnswersOnly() throws Exception {
        WebApp.addAccount("lostuser", "secret99");
        // Gives lostuser tennis as first answer so the recovery can be tried with right and wrong
        // answers.
        p_setQuestions(WebApp.loggedIn("lostuser", "secret99"), "tennis");

        Browser wrong = WebApp.browser();
        // A wrong answer is refused, sets no com.d2.SKEY cookie and leaves the browser logged out.
        assertTrue(p_recover(wrong, "lostuser", "football").contains("Please double-check what you entered."));
        assertNull(wrong.cookie("com.d2.SKEY"));
        assertEquals(302, wrong.get("/account/myaccount.do").statusCode());
        // An unknown screen name gets its own message even with the right answer.
        assertTrue(p_recover(WebApp.browser(), "nosuchuser", "tennis").contains("There is no account with this screen name."));

        Browser browser = WebApp.browser();
        // Right answers redirect to allowedpassword.do, where the same browser sets a new password
        // without giving the old one.
        HttpResponse<String> recovered = p_recoverResponse(browser, "lostuser", "tennis");
        assertTrue(recovered.headers().firstValue("Location").get().endsWith("/account/allowedpassword.do"));
        assertTrue(browser.post("/account/allowedpassword.do", "screenname", "lostuser", "password", "found777",
                "password_confirm", "found777", "button1", "Save").body().contains("Your changes were saved."));
        // Logging in with found777 proves the new password was stored.
        WebApp.loggedIn("lostuser", "found777");
    }

    @Test
    public void checksTheScreenNameBranchAndShowsCertification() throws Exception {
        Browser browser = WebApp.browser();
        // The GET sets up the session and its word picture, which p_word then reads.
        browser.get("/account/recover.do");
        // button3 set to button2 takes the screen-name branch of the recovery form; an empty
        // e-mail is refused and a filled one is saved.
        assertTrue(browser.post("/account/recover.do", "button3", "button2", "screenname", "lostname", "email", "",
                "wordverresponse", p_word(browser)).body().contains("Please enter your e-mail address."));
        assertTrue(browser.post("/account/recover.do", "button3", "button2", "screenname", "lostname", "email",
                "lost@example.com", "wordverresponse", p_word(browser)).body().contains("Your changes were saved."));

        // certific.do is shown to a logged-in user, and home.do leads to a page with the account's
        // e-mail.
        WebApp.addAccount("certuser", "secret99");
        Browser user = WebApp.loggedIn("certuser", "secret99");
        assertTrue(user.get("/account/certific.do").body().contains("<h1>Certification</h1>"));
        assertTrue(user.follow(user.get("/home/home.do")).body().contains("certuser@example.com"));
    }

    /**
     * Reads the expected word from the server-side session the browser holds, so the word check
     * can pass without reading the picture.
     */
    private static String p_word(Browser browser) {
        return ((WordVerification) browser.session().getAttribute("wordVerification")).getWord();
    }

    /**
     * Opens the recovery page first so a new word is placed in the session, then posts the
     * questions branch, button3 set to button1, with the given name and first answer.
     */
    private static HttpResponse<String> p_recoverResponse(Browser browser, String name, String answer) throws Exception {
        browser.get("/account/recover.do");
        return browser.post("/account/recover.do", "button3", "button1", "screenname", name,
                "secret_question_a", "SECURITY_QUESTION_1", "secret_answer_a", answer,
                "secret_question_b", "SECURITY_QUESTION_5", "secret_answer_b", "rexdog",
                "wordverresponse", p_word(browser));
    }

    /**
     * Returns only the body of p_recoverResponse.
     */
    private static String p_recover(Browser browser, String name, String answer) throws Exception {
        return p_recoverResponse(browser, name, answer).body();
    }
}
