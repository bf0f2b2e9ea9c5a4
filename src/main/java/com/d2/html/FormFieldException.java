/*
 * Checked exception holding one form field's error message, with a generic text used when no
 * message is given.
 */
package com.d2.html;

public class FormFieldException extends Exception
{
        private static final String DEFAULT_MESSAGE = "There was an error processing this field.";

        public FormFieldException()
        {
                this(DEFAULT_MESSAGE);
        }

        public FormFieldException(String message)
        {
                super(message);
        }
}
