/*
 * Exercises PageService and UliteSignup against the account service that WebApp.addAccount writes
 * to. addUser creates "parsuser" once for the class, so a signup under that name or its nickname
 * is refused. p_login checks a login and that LoginInfo's validity matches the container's error
 * state. The second test drives one signup through every failing check at once and then through a
 * passing one, reading the verification word from WordVerificationUtil by the signup's id.
 */
package com.d2.html.pars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.d2.client.user.AccountCategory;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.ScreenName;
import com.d2.core.client.Site;
import com.d2.html.WebApp;
import com.d2.html.page.image.WordVerificationUtil;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pars facade: signing up through the page service, and the checks of a signup.
 */
public class PageServiceTest {

    @BeforeClass
    public static void addUser() throws Exception {
        WebApp.addAccount("parsuser", "secret99");
    }

    private static MsgContainer p_login(String name, String password) {
        LoginInfo info = new LoginInfo();
        info.setScreenName(new ScreenName(NameSpaceId.MAIN, name));
        info.setPassword(password);
        MsgContainer result = new PageService().validateLogin(info, Site.MAIN);
        // A container without an error must leave the info valid, and one with an error must leave
        // it invalid.
        assertEquals(!result.isInError(), info.isValid());
        return result;
    }

    @Test
    public void signupOfATakenNameSuggestsOthers() {
        SignupAcctInfo info = new SignupAcctInfo();
        info.setScreenName("parsuser");
        info.setPassword("secret99");
        info.setAccountCategory(AccountCategory.MAIN);
        MsgContainer result = new PageService().addAccount(null, info);
        // A taken screen name yields NICKNAME_INUSE with five suggested names that start with it.
        Object[] names = (Object[]) result.getMsgKeys().get("NICKNAME_INUSE");
        assertEquals(5, names.length);
        assertTrue(names[0].toString().startsWith("parsuser"));

        // A free screen name with a taken nickname gives the separate key NICKNAME_IN_USE; once
        // both are free, the account is added and can log in with its password.
        info.setScreenName("parsnew1");
        info.getAccount().setNickName(new NickName(NameSpaceId.DEFAULT_NS, "parsuser_nick"));
        assertTrue(new PageService().addAccount(null, info).getMsgKeys().containsKey("NICKNAME_IN_USE"));
        info.getAccount().setNickName(new NickName(NameSpaceId.DEFAULT_NS, "parsnew1_nick"));
        assertFalse(new PageService().addAccount(null, info).isInError());
        assertFalse(p_login("parsnew1", "secret99").isInError());
    }

    @Test
    public void signupChecksPasswordsWordAndFields() {
        UliteSignup signup = new UliteSignup("127.0.0.1");
        SignupAcctInfo info = signup.getAcctInfo();
        info.setScreenName("someone");
        info.setPassword("secret99");
        info.setConfirmPassword("secret98");
        // The word is read here by the id that the signup registered, as a user would read it from
        // the picture.
        String word = WordVerificationUtil.getWordVerificationString(signup.getWordVerificationId());
        // One validate call reports every failing check together: the password mismatch, the wrong
        // word, the missing email and the missing gender.
        Map keys = signup.validate("wrong").getMsgKeys();
        assertTrue(keys.containsKey("PASSWD_MISMATCH"));
        assertTrue(keys.containsKey("WORD_VERIFICATION_FAILURE"));
        assertTrue(keys.containsKey("NO_EMAIL"));
        assertTrue(keys.containsKey("EMPTY_GENDER"));

        info.setConfirmPassword("secret99");
        info.setEmail("someone@example.com");
        info.setSex("male");
        info.setBirthTime("06", "05", "1990");
        info.getAccount().getAddress().setCountry(com.d2.core.client.Country.CN);
        // The word passes in upper case, so the word check ignores case, and after this call the
        // signup counts as valid.
        assertFalse(signup.validate(word.toUpperCase()).isInError());
        assertTrue(signup.isValid());
    }
}
