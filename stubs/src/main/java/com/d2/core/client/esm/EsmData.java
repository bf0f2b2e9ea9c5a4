package com.d2.core.client.esm;

/**
 * Stand-in for the platform's ESM data point.
 */
public class EsmData {

    private final EsmKey m_key;
    private final EsmValue m_value;

    public EsmData(EsmKey key, EsmValue value) {
        m_key = key;
        m_value = value;
    }

    public String toString() {
        return m_key + "=" + m_value;
    }
}
