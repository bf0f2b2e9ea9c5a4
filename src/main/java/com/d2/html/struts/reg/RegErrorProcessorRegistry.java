/*
 * Maps a field-and-error pair to the processor that reshapes its message; the map is built once in
 * a static block and shared by every instance.
 */
package com.d2.html.struts.reg;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.html.struts.ErrorProcessorRegistry;
import com.d2.html.struts.ValidationErrorProcessor;

import java.util.HashMap;
import java.util.Map;

/*
 * Error processor registry for account requests. 
 */
public class RegErrorProcessorRegistry implements ErrorProcessorRegistry {

    private static Map<ValidationError, ValidationErrorProcessor> sProcessors = 
            new HashMap<ValidationError, ValidationErrorProcessor>();
    
    
    
    static {
        // Profanity or disallowed text on the account screen name, the nickname and the real name
        // are each routed to an InvalidWordProcessor, so their messages carry the offending
        // pattern.
        sProcessors.put(
                new ValidationError(ValidationField.ACCOUNT_SCREENNAME,
                        ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT),
                new InvalidWordProcessor());

        
        //nickname errors are processed the same way
       sProcessors.put(
               new ValidationError(ValidationField.NICKNAME, 
                      ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT),
                new InvalidWordProcessor());

        sProcessors.put(
                new ValidationError(ValidationField.REALNAME,
                        ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT),
                new InvalidWordProcessor());                
    }
    
    public ValidationErrorProcessor getErrorProcessor(ValidationError error) {
        if(error == null) {
            return null;
        }
        
        // A fresh key built only from the field and the field error is looked up; unregistered
        // pairs give null, as a null error does.
        ValidationError ve = new ValidationError(error.getValidationField(),error.getValidationFieldError());
        return sProcessors.get(ve);
    }
    
}
