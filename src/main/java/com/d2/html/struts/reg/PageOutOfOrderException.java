/*
 * Checked exception built only from a message string.
 */
package com.d2.html.struts.reg;

public class PageOutOfOrderException extends Exception {
    public PageOutOfOrderException(String message) {
        super(message);
    }
}
