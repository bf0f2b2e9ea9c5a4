package com.d2.core.client;

import java.io.Serializable;

/**
 * Stand-in for the platform's dotted compound key.
 */
public class CompoundKey implements Serializable {

    private final String m_value;

    public CompoundKey(String value) {
        m_value = value;
    }

    public String getKeyValue() {
        return m_value;
    }

    public boolean equals(Object o) {
        return o instanceof CompoundKey && m_value.equals(((CompoundKey) o).m_value);
    }

    public int hashCode() {
        return m_value.hashCode();
    }

    public String toString() {
        return m_value;
    }
}
