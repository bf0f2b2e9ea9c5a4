package com.d2.html.pars;

import com.d2.client.image.ImageServiceSngl;
import com.d2.core.client.service.ServiceException;
import com.d2.util.log.GlobalLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Validate word verification.
 */
public class WordVerificationValidator implements SignupValidator {

	
	private String mChallenge;
	private String mResponse;
	
	
	public WordVerificationValidator( String wordChallenge, String wordResponse ) {
		mChallenge = wordChallenge;
		mResponse = wordResponse;
	}
	
	
	/**
	 * @return List of the msgKeys associated with validation failures
	 */
	public List validate() {
		return wordVerification( mChallenge, mResponse );
	}
	
 
    /**
     * check the word verification; a missing challenge or a service failure counts as a failed check
     */
    public static List wordVerification( String challenge, String wordVerificationResponse ) {
    	// Empty on success, a single WORD_VERIFICATION_FAILURE key otherwise.
    	List msgKeys = new ArrayList();
    	
        boolean success;
        try {
           // A null challenge short-circuits, so the image service is not called.
           success = (challenge != null && ImageServiceSngl.get().doWordVerificationCheck( challenge, wordVerificationResponse ) );
        } catch (ServiceException e) {
        	GlobalLog.lan("WordVerificationValidator: Unable to access Word Verification service!", e);
        	success = false;
        }
        if ( !success ) {
            msgKeys.add( "WORD_VERIFICATION_FAILURE" );
        }	
        return msgKeys;
    }

}
