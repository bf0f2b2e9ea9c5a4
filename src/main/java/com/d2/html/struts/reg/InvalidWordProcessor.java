package com.d2.html.struts.reg;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationFieldPatternError;
import com.d2.html.struts.ValidationErrorPocessor;
import com.d2.util.StringUtils;

import org.apache.struts.action.ActionMessage;

public class InvalidWordProcessor implements ValidationErrorPocessor {

    public ActionMessage processValidationError(ActionMessage message, ValidationError error) {
        Object o = error.getValue();
        if ( o instanceof ValidationFieldPatternError )
        {
             String pattern = ((ValidationFieldPatternError)o).getPattern();
             if (!StringUtils.isEmpty(pattern))
             {
                 ActionMessage am = new ActionMessage(message.getKey(), pattern);
                 return am;
             }
        }
        
        return message;
    }

}
