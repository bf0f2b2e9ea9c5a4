package com.d2.client.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the platform's birth date.
 */
public class BirthDate implements Serializable {

    private final Date m_date;

    public BirthDate(Date date) {
        m_date = date;
    }

    public Date getDate() {
        return m_date;
    }

    public boolean isSet() {
        return m_date != null;
    }
}
