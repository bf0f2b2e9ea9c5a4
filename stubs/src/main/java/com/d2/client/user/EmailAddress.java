package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's e-mail address.
 */
public class EmailAddress implements Serializable {

    private final String m_email;

    public EmailAddress(String email) {
        m_email = email;
    }

    public String getEmail() {
        return m_email;
    }

    /** Has the shape name@host.tld. */
    public boolean isValid() {
        return m_email != null && m_email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public String toString() {
        return m_email;
    }
}
