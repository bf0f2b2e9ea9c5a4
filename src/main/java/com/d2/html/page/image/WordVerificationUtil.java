package com.d2.html.page.image;

import com.d2.client.image.ImageServiceSngl;
import com.d2.core.client.service.ServiceException;
import com.d2.util.collection.ObjMgr;
import com.d2.util.log.GA;

/**
 * Registry of verification words by id, for pages that carry the id rather than
 * keep the word in the session. Unused words time out.
 */
public class WordVerificationUtil {

    private static final ObjMgr gWords = new ObjMgr(600, 1800);

    /**
     * Registers a new word, dropping the previous one.
     *
     * @param previousId the id of the word it replaces, 0 for none
     * @return the new word's id, 0 when the image service has none
     */
    public static int newVerificationWord(int previousId) {
        if (previousId != 0) {
            gWords.remove(Integer.toString(previousId));
        }
        try {
            return gWords.add(ImageServiceSngl.get().getVerificationWord());
        } catch (ServiceException e) {
            GA.lan("WordVerificationUtil: no word from the image service", e);
            return 0;
        }
    }

    /**
     * @return the word of the id, or null when it is unknown or timed out
     */
    public static String getWordVerificationString(int id) {
        return (String) gWords.get(Integer.toString(id));
    }
}
