package com.d2.client.stats;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the platform's unique browser id, kept in a cookie.
 */
public class UniqueId implements Serializable {

    private UUID m_id = UUID.randomUUID();

    public String deconstitute() {
        return m_id.toString();
    }

    /** Parses a string made by deconstitute; false when it is not one. */
    public boolean reconstitute(String s) {
        try {
            m_id = UUID.fromString(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean equals(Object o) {
        return o instanceof UniqueId && m_id.equals(((UniqueId) o).m_id);
    }

    public int hashCode() {
        return m_id.hashCode();
    }

    public String toString() {
        return deconstitute();
    }
}
