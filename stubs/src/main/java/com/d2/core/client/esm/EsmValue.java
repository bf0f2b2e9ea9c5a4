package com.d2.core.client.esm;

/**
 * Stand-in for the platform's ESM metric value.
 */
public class EsmValue {

    private final long m_value;

    public EsmValue(long value) {
        m_value = value;
    }

    public String toString() {
        return Long.toString(m_value);
    }
}
