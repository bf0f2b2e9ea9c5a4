/*
 * Serves the PNG of a verification word found by the numeric id parameter in
 * WordVerificationUtil's registry; getUrl builds that link. sendWord is shared with the
 * session-based page and writes either the image or an error status.
 */
package com.d2.html.page.image;

import com.d2.client.image.ImageServiceSngl;
import com.d2.core.client.service.ServiceException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Draws the verification word registered under the id parameter as a PNG.
 */
public class WordVerificationImagePage extends HttpServlet {

    private static final String URL = "/wordverification/image";

    public static String getUrl(int id) {
        return URL + "?id=" + id;
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String word;
        try {
            word = WordVerificationUtil.getWordVerificationString(Integer.parseInt(request.getParameter("id")));
        } catch (NumberFormatException e) {
            word = null;
        }
        sendWord(word, response);
    }

    static void sendWord(String word, HttpServletResponse response) throws IOException {
        // Null covers an unknown or timed-out id, a bad id parameter and a session without a word.
        if (word == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try {
            byte[] png = ImageServiceSngl.get().getWordImage(word);
            response.setContentType("image/png");
            // no-store keeps browsers and proxies from keeping the image, so each request draws
            // the word anew. An image-service failure is answered with 503 instead.
            response.setHeader("Cache-Control", "no-cache, no-store");
            response.setContentLength(png.length);
            response.getOutputStream().write(png);
        } catch (ServiceException e) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        }
    }
}
