/*
 * A checked exception for session lookups with three nested subclasses, BadKey, NotFound and
 * Fatal, so callers can catch one kind or the base type; each offers a no-argument and a message
 * constructor.
 */
package com.d3.web.session;

/**
 * Exceptions thrown from the session engine
 */
public class SessionException
    extends Exception
{
    public SessionException()
    {
    }

    public SessionException(String msg)
    {
        super(msg);
    }

    public static class BadKey
        extends SessionException
    {
        public BadKey()
        {
        }

        public BadKey(String msg)
        {
            super(msg);
        }
    }

    public static class NotFound
        extends SessionException
    {
        public NotFound()
        {
        }

        public NotFound(String msg)
        {
            super(msg);
        }
    }

    public static class Fatal
        extends SessionException
    {
        public Fatal()
        {
        }

        public Fatal(String msg)
        {
            super(msg);
        }
    }
}
