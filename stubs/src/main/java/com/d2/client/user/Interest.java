package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's profile field Interest.
 */
public class Interest implements Serializable {

    private final String m_value;

    public Interest(String value) {
        m_value = value;
    }

    public String getName() {
        return m_value;
    }
}
