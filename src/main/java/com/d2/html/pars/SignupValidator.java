package com.d2.html.pars;

import java.util.List;

/**
 * Implementations shown here return message keys, with an empty list meaning success.
 */
public interface SignupValidator {
	
    /**
	 * Validate a signup session
	 * @return a List of error messages
	 */
	public List validate();
	
}
