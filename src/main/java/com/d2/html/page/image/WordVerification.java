package com.d2.html.page.image;

import com.d2.client.image.ImageServiceSngl;
import com.d2.core.client.service.ServiceException;
import com.d2.util.StringUtils;

import java.io.Serializable;

/**
 * A word-verification challenge: a new word from the image service, kept in the
 * user's session while the user types it in.
 */
public class WordVerification implements Serializable {

    private String mWord;

    /**
     * @throws ServiceException when the image service has no word to give
     */
    public WordVerification() throws ServiceException {
        mWord = ImageServiceSngl.get().getVerificationWord();
        if (StringUtils.isEmpty(mWord)) {
            throw ServiceException.GENERIC;
        }
    }

    public String getWord() {
        return mWord;
    }
}
