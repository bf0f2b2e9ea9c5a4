/*
 * Serves the PNG of the WordVerification held in the caller's HTTP session under the attribute
 * "wordVerification". It hands that word to WordVerificationImagePage.sendWord, which draws it or
 * picks the error reply.
 */
package com.d2.html.page.image;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Draws the word of the session's WordVerification as a PNG.
 */
public class WordVerificationImageNoParsPage extends HttpServlet {

    private static final String URL = "/wordverification/session";

    public static String getUrl() {
        return URL;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // With getSession(false), a request without a session does not start one. That case and a
        // missing attribute both give a null word, which sendWord answers with 404.
        HttpSession session = request.getSession(false);
        WordVerification wordVerification = (session == null) ? null
                : (WordVerification) session.getAttribute("wordVerification");
        WordVerificationImagePage.sendWord((wordVerification == null) ? null : wordVerification.getWord(), response);
    }
}
