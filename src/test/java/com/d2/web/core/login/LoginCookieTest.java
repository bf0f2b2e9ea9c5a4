/*
 * Round-trips login details through the three cookie ciphers LoginInfoDes, LoginInfoFast and
 * LoginInfoXor: encrypt into a string, decrypt a new instance from it, and compare the fields. The
 * DES string is also read by UliteCookie, and bad or oversized input must make encrypt or decrypt
 * return false.
 */
package com.d2.web.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.d2.html.pars.UliteCookie;

import javax.servlet.http.Cookie;

import org.junit.Test;

/**
 * The login cookie ciphers, and the cookie reader of the pars login system.
 */
public class LoginCookieTest {

    @Test
    public void desCookieDecryptsBackAndIsReadByUliteCookie() {
        LoginInfoDes des = new LoginInfoDes();
        // The three-argument encrypt also carries a login id; the encrypted string must not show
        // the password in plain form.
        assertTrue(des.encrypt("player1", "player1@example.com", "pa55word"));
        assertFalse(des.getEncryptedInfo().contains("pa55word"));

        LoginInfoDes back = new LoginInfoDes();
        assertTrue(back.decrypt(des.getEncryptedInfo()));
        assertEquals("player1", back.getName());
        assertEquals("player1@example.com", back.getLoginId());
        assertEquals("pa55word", back.getPasswd());
        // toString leaves the password out.
        assertFalse(back.toString().contains("pa55word"));

        // UliteCookie is given only the SSOD cookie, with null for its other two arguments, and
        // reads the name and password from it.
        UliteCookie cookie = new UliteCookie(null, null, new Cookie("SSOD", des.getEncryptedInfo()));
        assertTrue(cookie.haveAcctInfo());
        assertEquals("player1", cookie.getTenName());
        assertEquals("pa55word", cookie.getTenPassword());
    }

    @Test
    public void desRefusesTooLongNamesAndBadCookies() {
        // A 21-character name is over the limit, so encrypt returns false.
        assertFalse(new LoginInfoDes().encrypt("n".repeat(21), "pw"));
        LoginInfoDes des = new LoginInfoDes();
        // Input that is not hex fails and sets the error flag.
        assertFalse(des.decrypt("not hex at all"));
        assertTrue(des.inError());
        // Well-formed hex still fails when it does not decrypt to login details.
        assertFalse(new LoginInfoDes().decrypt("00112233445566778899AABBCCDDEEFF"));
        assertFalse(new UliteCookie(null, null, new Cookie("SSOD", "zz")).haveAcctInfo());
    }

    @Test
    public void fastAndXorCookiesDecryptBack() {
        LoginInfoFast fast = new LoginInfoFast();
        assertTrue(fast.encrypt("player2", "secret"));
        LoginInfoFast fastBack = new LoginInfoFast();
        assertTrue(fastBack.decrypt(fast.getEncryptedInfo()));
        assertEquals("player2", fastBack.getName());
        assertEquals("secret", fastBack.getPasswd());
        assertFalse(new LoginInfoFast().decrypt("xyz"));

        LoginInfoXor xor = new LoginInfoXor();
        assertTrue(xor.encrypt("player3", "secret"));
        assertNotEquals(fast.getEncryptedInfo(), xor.getEncryptedInfo());
        LoginInfoXor xorBack = new LoginInfoXor();
        assertTrue(xorBack.decrypt(xor.getEncryptedInfo()));
        assertEquals("player3", xorBack.getName());
        assertEquals("secret", xorBack.getPasswd());
        assertFalse(new LoginInfoXor().decrypt("G0"));
    }
}
