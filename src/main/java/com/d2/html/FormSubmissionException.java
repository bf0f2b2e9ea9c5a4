/*
 * Checked exception for a failed form submission that also collects one FormFieldException per
 * field name.
 */
package com.d2.html;

import java.util.HashMap;
import java.util.Map;

public class FormSubmissionException extends Exception
{
        private static final String DEFAULT_MESSAGE = "There was an error processing your submission.";

        private Map<String, FormFieldException> m_map = new HashMap<String, FormFieldException>();

        public FormSubmissionException()
        {
                this(DEFAULT_MESSAGE);
        }

        public FormSubmissionException(String message)
        {
                this(message, null);
        }
        
        public FormSubmissionException(String message, Throwable cause)
        {
                super(message, cause);
        }

        public FormFieldException getFieldException(String fieldname)
        {
                return m_map.get(fieldname);
        }

        public void add(String fieldName, String fieldError)
        {
                add(fieldName, new FormFieldException(fieldError));
        }

        /**
         * A null name is rejected. Adding a field name again replaces its earlier error.
         */
        public void add(String fieldName, FormFieldException fieldException)
        {
                if (fieldName == null)
                {
                        throw new IllegalArgumentException("fieldName cannot be null");
                }

                m_map.put(fieldName, fieldException);
        }

        /**
         * Reports only whether field errors were added; the message and cause are not considered.
         */
        public boolean isEmpty()
        {
                return m_map.isEmpty();
        }

        /**
         * Returns the internal map itself, so changes made through it affect this exception.
         */
        public Map<String, FormFieldException> getFieldError()
        {
                return m_map;
        }
}
