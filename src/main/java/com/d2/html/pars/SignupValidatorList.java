/*
 * Combines several SignupValidator instances into one: validate runs each in the order they were
 * added and concatenates their message keys, keeping duplicates; an empty result means every
 * validator passed.
 */
package com.d2.html.pars;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of signup validators.
 */

public class SignupValidatorList implements SignupValidator {

		
	private List<SignupValidator> mValidators = new ArrayList<SignupValidator>();
	
	
	public void add( SignupValidator validator ) {
		mValidators.add( validator );
	}
	
	
	/**
	 * @return a List of msgKeys (String objects)
	 */ 
	public List validate() {
		List msgKeys = new ArrayList();
		Iterator<SignupValidator> iter = mValidators.iterator();
		
		while( iter.hasNext() ) {
			SignupValidator thisValidator = iter.next();
			msgKeys.addAll( thisValidator.validate() );
		}
		
		return msgKeys;
	}
	

}
