package com.d2.html.pars;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of signup validators.
 */

public class SignupValidatorList implements SignupValidator {

		
	private List mValidators = new ArrayList();
	
	
	public void add( SignupValidator validator ) {
		mValidators.add( validator );
	}
	
	
	/**
	 * @return a List of msgKeys (String objects)
	 */ 
	public List validate() {
		List msgKeys = new ArrayList();
		Iterator iter = mValidators.iterator();
		
		while( iter.hasNext() ) {
			SignupValidator thisValidator = (SignupValidator) iter.next();
			msgKeys.addAll( thisValidator.validate() );
		}
		
		return msgKeys;
	}
	

}
