/*
 * Rewrites a validation message so that it carries the disallowed pattern as its argument, when
 * the error's value is a pattern error with a non-empty pattern; otherwise it returns the message
 * unchanged.
 */
package com.d2.html.struts.reg;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationFieldPatternError;
import com.d2.html.struts.ValidationErrorProcessor;
import com.d2.util.StringUtils;

import org.apache.struts.action.ActionMessage;

public class InvalidWordProcessor implements ValidationErrorProcessor {

    public ActionMessage processValidationError(ActionMessage message, ValidationError error) {
        Object o = error.getValue();
        if ( o instanceof ValidationFieldPatternError )
        {
             String pattern = ((ValidationFieldPatternError)o).getPattern();
             if (!StringUtils.isEmpty(pattern))
             {
                 // Keeps the original message key and only adds the pattern as the argument.
                 return new ActionMessage(message.getKey(), pattern);
             }
        }
        
        return message;
    }

}
