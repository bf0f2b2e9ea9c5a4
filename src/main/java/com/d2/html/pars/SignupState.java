/*
 * Exposes a signup session's word-verification id and its account info.
 */
package com.d2.html.pars;

public interface SignupState {

	public int getWordVerificationId();

	public void setWordVerificationId( int id );

	public SignupAcctInfo getAcctInfo();

}
