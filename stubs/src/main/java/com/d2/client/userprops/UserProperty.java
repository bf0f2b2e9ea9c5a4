package com.d2.client.userprops;

import java.io.Serializable;

/**
 * Stand-in for the platform's user property: a named value in a domain.
 */
public class UserProperty implements Serializable {

    private final UserPropDomain m_domain;
    private final String m_name;
    private final String m_value;

    public UserProperty(String name, String value) {
        m_domain = UserPropDomain.GENERAL;
        m_name = name;
        m_value = value;
    }

    public UserPropDomain getDomain() {
        return m_domain;
    }

    public String getEntryName() {
        return m_name;
    }

    public String toString() {
        return m_domain + ":" + m_name + "=" + m_value;
    }
}
