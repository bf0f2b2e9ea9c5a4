package com.d2.client.validation;

/**
 * Stand-in for the platform's disallowed pattern found in a value.
 */
public class ValidationFieldPatternError {

    private final String m_pattern;
    private final ValidationFieldPatternPosition m_position;

    public ValidationFieldPatternError(String pattern, ValidationFieldPatternPosition position) {
        m_pattern = pattern;
        m_position = position;
    }

    public String getPattern() {
        return m_pattern;
    }

    public ValidationFieldPatternPosition getPosition() {
        return m_position;
    }
}
