package com.d2.io;

import com.d2.util.log.GlobalLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's HTML mail message. Sending keeps and logs the message: there is
 * no mail server here.
 */
public class MailMessageHTML {

    private static final List<MailMessageHTML> gSent = new CopyOnWriteArrayList<MailMessageHTML>();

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

    public void send() {
        gSent.add(this);
        GlobalLog.lh("mail sent: " + this);
    }

    /** The messages sent so far. */
    public static List<MailMessageHTML> getSent() {
        return gSent;
    }

    public String toString() {
        return "to=" + m_to + " from=" + m_from + " subject=" + m_subject + " body=" + m_body;
    }
}
