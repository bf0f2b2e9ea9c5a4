package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's user id.
 */
public class UserId implements Serializable {

    private final long m_id;

    public UserId(long id) {
        m_id = id;
    }

    public long getId() {
        return m_id;
    }

    public String getStringKey() {
        return Long.toString(m_id);
    }

    public boolean equals(Object o) {
        return o instanceof UserId && ((UserId) o).m_id == m_id;
    }

    public int hashCode() {
        return Long.hashCode(m_id);
    }

    public String toString() {
        return getStringKey();
    }
}
