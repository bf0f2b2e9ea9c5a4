package com.d2.client.validation;

/**
 * Stand-in for the platform's length limits of a field.
 */
public class ValidationFieldLimits {

    private final int m_min;
    private final int m_max;

    public ValidationFieldLimits(int min, int max) {
        m_min = min;
        m_max = max;
    }

    public int getMin() {
        return m_min;
    }

    public int getMax() {
        return m_max;
    }
}
