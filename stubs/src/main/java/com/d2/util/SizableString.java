package com.d2.util;

/**
 * Stand-in for the platform's cached string that knows its size in bytes.
 */
public class SizableString {

    private final String m_value;

    public SizableString(String value) {
        m_value = value;
    }

    public int getSize() {
        return m_value.length() * 2;
    }

    public String toString() {
        return m_value;
    }
}
