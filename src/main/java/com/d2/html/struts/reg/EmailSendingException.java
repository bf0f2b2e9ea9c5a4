/*
 * Checked exception for a failed email send, with a message and an optional underlying cause.
 */
package com.d2.html.struts.reg;

public class EmailSendingException extends Exception {
    public EmailSendingException(String message) {
        super(message);
    }
    
    public EmailSendingException(String message, Throwable caught) {
        super(message, caught);
    }
}
