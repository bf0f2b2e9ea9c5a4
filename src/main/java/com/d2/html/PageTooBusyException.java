/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.d2.html;

public class PageTooBusyException extends Exception
{
}
