package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's phone number.
 */
public class PhoneNumber implements Serializable {

    private final String m_number;

    public PhoneNumber(String number) {
        m_number = number;
    }

    public String getNumber() {
        return m_number;
    }
}
