package com.d2.client.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's account security id.
 */
public class AccountSID implements Serializable {

    private final Long m_sid;

    public AccountSID(Long sid) {
        m_sid = sid;
    }

    public Long getSid() {
        return m_sid;
    }
}
