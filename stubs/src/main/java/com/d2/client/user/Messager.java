package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's profile field Messager.
 */
public class Messager implements Serializable {

    private final String m_value;

    public Messager(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }
}
