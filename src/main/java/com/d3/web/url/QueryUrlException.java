/*
 * Unchecked exception pairing a message with a separate detail string, usually the URL text
 * involved.
 */
package com.d3.web.url;

public class QueryUrlException extends RuntimeException
{
    private String m_detailMsg;

    public QueryUrlException()
    {
    }

    public QueryUrlException(String msg, String detail)
    {
        super(msg);
        m_detailMsg = detail;
    }

    public String getDetailMsg()
    {
        return m_detailMsg;
    }
}
