package com.d2.html.pars;

import com.d2.client.user.MasterAccount;
import com.d2.core.client.Country;
import com.d2.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
This class tests for the validity of form fields. 

If any field
is invalid then an error is returned.

 */
public class SignupFieldValidator implements SignupValidator {

	private SignupAcctInfo mAcctInfo;


	public SignupFieldValidator( SignupAcctInfo acctInfo ) {
		mAcctInfo = acctInfo;
	}

	
	/**
	Validate form fields.
	@return a list of failure message keys (empty list for success)
	*/
	public List validate() {
		return validateFields();
	}


	/**
	Test for the validity of the signup fields:
	screen name, password, confirm password, email, birth year, gender, country and zip.
	@return a List of validation msgkeys (empty list for success)
	*/
	private List validateFields() {
		List msgKeys = new ArrayList();
		
		// screen name (login name)
		String screenName = (mAcctInfo.getScreenName() == null ? "" : mAcctInfo.getScreenName().getName() );
		if( StringUtils.isEmpty( screenName ) ) {
			msgKeys.add( "LNAME_EMPTY" );
		}
		
		// password
		if( StringUtils.isEmpty( mAcctInfo.getPassword() ) ) {
			msgKeys.add( "PASSWD_EMPTY" );
		}
		
		// confirm Password
		if( StringUtils.isEmpty( mAcctInfo.getConfirmPassword() ) ) {
			msgKeys.add( "CPASSWD_EMPTY" );
		}

		// password != screenName
		String safePassword = StringUtils.nullable( mAcctInfo.getPassword() );
		// Only compared when the name is non-empty, so an empty password and an empty name do not
		// also report PASSWD_SAME_AS_NAME.
		if( screenName.length() > 0 && safePassword.equals( screenName ) ) {
			msgKeys.add( "PASSWD_SAME_AS_NAME" );
		}
		
		MasterAccount masterAccount = mAcctInfo.getAccount();
				
		// EMAIL
		String email = StringUtils.nullable( mAcctInfo.getEmail() );
		// NO_EMAIL and BAD_EMAIL are exclusive; validity is only checked on non-empty text.
		if( email.length() == 0 ) {
			msgKeys.add( "NO_EMAIL" );
	    } else if( masterAccount.getEmailAddress() == null || !masterAccount.getEmailAddress().isValid() ) {
		    msgKeys.add( "BAD_EMAIL" );
		}

		// BIRTH YEAR
		if( mAcctInfo.hasBadBirthYear() ) {
			msgKeys.add( "BAD_BIRTH_YEAR" );
		}
		
		// GENDER
		if( mAcctInfo.getSex() == null || mAcctInfo.getSex().length() == 0 ) {
			msgKeys.add( "EMPTY_GENDER" );
		}

		// ZIP
		String zip = mAcctInfo.getZip();
		String country = mAcctInfo.getCountryCode();	
		// A non-US country must have no zip (AMBIGUOUS_COUNTRY). A US address needs exactly five
		// digits, and both length and character errors can be reported: "12a" yields
		// BAD_ZIP_LENGTH and BAD_ZIP_CHARS.
		if(country != null && country.length() != 0) {
			if( !country.equals( Country.US.getIso2Code() ) ) {
				if(zip.length() != 0) {
					msgKeys.add("AMBIGUOUS_COUNTRY");
				}
			} else {
				// US
				if(zip.length() != 0) {
					if(zip.length() != 5) {
						msgKeys.add("BAD_ZIP_LENGTH");
					}

					for(int i = 0; i < zip.length(); i++) {
						if(!Character.isDigit( zip.charAt(i) )) {
							// Stops at the first non-digit so BAD_ZIP_CHARS is added at most once.
							msgKeys.add( "BAD_ZIP_CHARS" );
							break;
						}
					}
				} else {
					msgKeys.add("NO_ZIP");
				}
			}
		} else {
			msgKeys.add("EMPTY_COUNTRY");
		}

		return msgKeys;
	}
}
