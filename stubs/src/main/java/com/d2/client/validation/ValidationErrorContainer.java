package com.d2.client.validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the platform's list of validation errors.
 */
public class ValidationErrorContainer {

    private final List<ValidationError> m_errors = new ArrayList<ValidationError>();

    public void add(ValidationError error) {
        m_errors.add(error);
    }

    public void addAll(ValidationErrorContainer other) {
        m_errors.addAll(other.m_errors);
    }

    public Iterator<ValidationError> getIterator() {
        return m_errors.iterator();
    }

    public int size() {
        return m_errors.size();
    }

    public boolean contains(ValidationField field, ValidationFieldError error) {
        return m_errors.contains(new ValidationError(field, error));
    }

    /** Reports the errors of one field under another. */
    public void changeValidationFieldName(ValidationField from, ValidationField to) {
        for (ValidationError error : m_errors) {
            if (error.getValidationField() == from) {
                error.setValidationField(to);
            }
        }
    }

    public String toString() {
        return m_errors.toString();
    }
}
