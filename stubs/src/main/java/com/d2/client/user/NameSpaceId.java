package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's account name spaces. DEFAULT_NS and MAIN are the same
 * name space.
 */
public class NameSpaceId implements Serializable {

    public static final NameSpaceId MAIN = new NameSpaceId("1");
    public static final NameSpaceId DEFAULT_NS = MAIN;
    public static final NameSpaceId UNKNOWN = new NameSpaceId("0");

    private final String m_id;

    private NameSpaceId(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    private Object readResolve() {
        return MAIN.m_id.equals(m_id) ? MAIN : UNKNOWN;
    }

    public String toString() {
        return m_id;
    }
}
