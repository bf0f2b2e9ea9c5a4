package com.d2.io;

/**
 * Stand-in for the platform's HTML mail message. Building it sends nothing.
 */
public class MailMessageHTML {

    private String m_to;
    private String m_from;
    private String m_subject;
    private String m_body;

    public void setTo(String to) {
        m_to = to;
    }

    public void setFrom(String from) {
        m_from = from;
    }

    public void setSubject(String subject) {
        m_subject = subject;
    }

    public void setBody(String body) {
        m_body = body;
    }

    public String toString() {
        return "to=" + m_to + " from=" + m_from + " subject=" + m_subject + " body=" + m_body;
    }
}
