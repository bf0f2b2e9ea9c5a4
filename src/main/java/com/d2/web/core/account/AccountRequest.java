package com.d2.web.core.account;

import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;

import java.util.Map;

/**
 * A request to the account service: validated first, then processed, leaving its
 * outcome in m_result.
 */
public abstract class AccountRequest {

    /** The outcome of process(), for the subclass to interpret. */
    protected Object m_result;

    public abstract void process() throws ValidationException, UserException, ServiceException;

    public abstract ValidationErrorContainer validate(AccountValidationFlags validationFlags, Map params)
            throws ServiceException;
}
