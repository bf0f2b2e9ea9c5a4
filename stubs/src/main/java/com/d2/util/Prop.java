package com.d2.util;

import java.io.Serializable;

/**
 * Stand-in for the platform's name/value pair.
 */
public class Prop implements Serializable {

    private final String m_name;
    private final String m_value;

    public Prop(String name, String value) {
        m_name = name;
        m_value = value;
    }

    public String toString() {
        return m_name + "=" + m_value;
    }
}
