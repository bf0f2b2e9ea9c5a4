package com.d2.core.client.service;

/**
 * Stand-in for the platform's service failure: each kind is a code, and two
 * exceptions are equal when their codes are.
 */
public class ServiceException extends Exception {

    public static final ServiceException CONNECT = new ServiceException("CONNECT", true);
    public static final ServiceException TIMEOUT = new ServiceException("TIMEOUT", true);
    public static final ServiceException OVERLOADED = new ServiceException("OVERLOADED", true);
    public static final ServiceException GENERIC = new ServiceException("GENERIC");
    public static final ServiceException SERIALIZATION_ERROR = new ServiceException("SERIALIZATION_ERROR");
    public static final ServiceException FAST_FAIL_RESOURCE_LIMIT = new ServiceException("FAST_FAIL_RESOURCE_LIMIT", true);

    private final String m_code;
    private final boolean m_transient;

    public ServiceException(String code) {
        this(code, false);
    }

    protected ServiceException(String code, boolean isTransient) {
        super(code, null, false, false);
        m_code = code;
        m_transient = isTransient;
    }

    public boolean isTransient() {
        return m_transient;
    }

    public boolean equals(Object o) {
        return o instanceof ServiceException && m_code.equals(((ServiceException) o).m_code);
    }

    public int hashCode() {
        return m_code.hashCode();
    }
}
