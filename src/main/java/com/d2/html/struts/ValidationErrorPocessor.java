package com.d2.html.struts;

import com.d2.client.validation.ValidationError;

import org.apache.struts.action.ActionMessage;

public interface ValidationErrorPocessor {
    public ActionMessage processValidationError(ActionMessage msg, ValidationError verror);
}
