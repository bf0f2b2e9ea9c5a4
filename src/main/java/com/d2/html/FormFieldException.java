package com.d2.html;

public class FormFieldException extends Exception
{
        private static final String defaultMessage = "There was an error processing this field.";

        public FormFieldException()
        {
                this(defaultMessage);
        }

        public FormFieldException(String message)
        {
                super(message);
        }
}
