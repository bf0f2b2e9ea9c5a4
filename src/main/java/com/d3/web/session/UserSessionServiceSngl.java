/*
 * Keeps one shared UserSessionService, built when the class loads; set swaps it for all later get
 * callers.
 */
package com.d3.web.session;

/**
 * Singleton for UserSessionService
 */
public class UserSessionServiceSngl
{
    private static UserSessionService m_service = new UserSessionService();

    public static void set(UserSessionService service)
    {
        m_service = service;
    }

    public static UserSessionService get()
    {
        return m_service;
    }
}
