/*
 * Unchecked exception that carries only a message string.
 */
package com.d2.html;

public class AlertMessageException extends RuntimeException
{
	public AlertMessageException(String msg)
	{
		super(msg);
	}
}
