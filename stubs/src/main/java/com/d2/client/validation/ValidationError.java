package com.d2.client.validation;

import java.util.Objects;

/**
 * Stand-in for the platform's validation error: a field, what is wrong with it and
 * an optional detail (limits or pattern). Equal when field and error are.
 */
public class ValidationError {

    private ValidationField m_field;
    private final ValidationFieldError m_error;
    private final Object m_value;

    public ValidationError(ValidationField field, ValidationFieldError error) {
        this(field, error, null);
    }

    public ValidationError(ValidationField field, ValidationFieldError error, Object value) {
        m_field = field;
        m_error = error;
        m_value = value;
    }

    public ValidationField getValidationField() {
        return m_field;
    }

    void setValidationField(ValidationField field) {
        m_field = field;
    }

    public ValidationFieldError getValidationFieldError() {
        return m_error;
    }

    public Object getValue() {
        return m_value;
    }

    public boolean equals(Object o) {
        return o instanceof ValidationError && m_field == ((ValidationError) o).m_field
                && m_error == ((ValidationError) o).m_error;
    }

    public int hashCode() {
        return Objects.hash(m_field, m_error);
    }

    public String toString() {
        return m_field + ":" + m_error;
    }
}
