/*
 * Holds one process-wide SessionService, created eagerly, which set can replace for all later get
 * calls.
 */
package com.d3.web.session;

public class SessionServiceSngl
{
    public static void set(SessionService service)
    {
        m_service = service;
    }

    public static SessionService get()
    {
        return m_service;
    }

    private static SessionService m_service = new SessionService();

}
