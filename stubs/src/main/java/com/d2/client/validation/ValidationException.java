package com.d2.client.validation;

import com.d2.core.client.service.ServiceException;

/**
 * Stand-in for the platform's validation refusal, carrying its errors.
 */
public class ValidationException extends ServiceException {

    private final ValidationErrorContainer m_errors;

    public ValidationException(ValidationErrorContainer errors) {
        super("VALIDATION");
        m_errors = errors;
    }

    public ValidationErrorContainer getValidationErrorContainer() {
        return m_errors;
    }

    public boolean contains(ValidationField field, ValidationFieldError error) {
        return m_errors.contains(field, error);
    }

    public String toString() {
        return "ValidationException" + m_errors;
    }
}
