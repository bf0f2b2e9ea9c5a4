package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's real name.
 */
public class RealName implements Serializable {

    private final String m_name;

    public RealName(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
