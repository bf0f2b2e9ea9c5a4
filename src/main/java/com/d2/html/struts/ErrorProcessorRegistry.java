package com.d2.html.struts;

import com.d2.client.validation.ValidationError;

/**
 * <p>
 * This interface provides the structure for a class to implement that will map
 * a ValidationError to a ValidationErrorProcessor. In other words, given
 * an error, return a processor to handle it.
 */
public interface ErrorProcessorRegistry
{
	/**
	 * Get a validation processor for a validation error.
	 *
	 */
	ValidationErrorProcessor getErrorProcessor(ValidationError ve);
}
