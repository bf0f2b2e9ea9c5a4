package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's nickname within a name space.
 */
public class NickName implements Serializable {

    private final NameSpaceId m_nameSpaceId;
    private final String m_name;

    public NickName(NameSpaceId nameSpaceId, String name) {
        m_nameSpaceId = nameSpaceId;
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }
}
