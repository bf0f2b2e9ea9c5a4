package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's screen name within a name space.
 */
public class ScreenName implements Serializable {

    public static final ScreenName UNKNOWN = new ScreenName(NameSpaceId.UNKNOWN, "");

    private final NameSpaceId m_nameSpaceId;
    private final String m_name;

    public ScreenName(NameSpaceId nameSpaceId, String name) {
        m_nameSpaceId = nameSpaceId;
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public NameSpaceId getNameSpaceId() {
        return m_nameSpaceId;
    }

    public String toString() {
        return m_nameSpaceId + ":" + m_name;
    }
}
