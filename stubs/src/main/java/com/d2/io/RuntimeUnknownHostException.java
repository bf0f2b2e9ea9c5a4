package com.d2.io;

/**
 * Stand-in for the platform's unchecked unknown-host failure.
 */
public class RuntimeUnknownHostException extends RuntimeException {

    private final String m_host;

    public RuntimeUnknownHostException(String host) {
        super(host);
        m_host = host;
    }

    public String getHost() {
        return m_host;
    }
}
