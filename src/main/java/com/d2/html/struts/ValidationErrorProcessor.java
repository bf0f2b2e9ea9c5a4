/*
 * Hook that convertVEC2AM uses to replace the message chosen for a validation error.
 */
package com.d2.html.struts;

import com.d2.client.validation.ValidationError;

import org.apache.struts.action.ActionMessage;

public interface ValidationErrorProcessor {
    public ActionMessage processValidationError(ActionMessage msg, ValidationError verror);
}
