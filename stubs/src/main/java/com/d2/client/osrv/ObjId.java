package com.d2.client.osrv;

import java.io.Serializable;

/**
 * Stand-in for the platform's object server id; its string form is what the web tier
 * calls the skey: the id in hex, a dash, and a random check value in hex.
 */
public class ObjId implements Serializable {

    private long m_id;
    private long m_check;

    public ObjId() {
    }

    ObjId(long id, long check) {
        m_id = id;
        m_check = check;
    }

    public String deconstitute() {
        return Long.toHexString(m_id) + "-" + Long.toHexString(m_check);
    }

    /** Parses a string made by deconstitute; false when it is not one. */
    public boolean reconstitute(String s) {
        int dash = s == null ? -1 : s.indexOf('-');
        if (dash < 1) {
            return false;
        }
        try {
            m_id = Long.parseUnsignedLong(s.substring(0, dash), 16);
            m_check = Long.parseUnsignedLong(s.substring(dash + 1), 16);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean equals(Object o) {
        return o instanceof ObjId && ((ObjId) o).m_id == m_id && ((ObjId) o).m_check == m_check;
    }

    public int hashCode() {
        return Long.hashCode(m_id ^ m_check);
    }

    public String toString() {
        return deconstitute();
    }
}
