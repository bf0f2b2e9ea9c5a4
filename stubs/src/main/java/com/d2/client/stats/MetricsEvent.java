package com.d2.client.stats;

import com.d2.client.user.UserId;

import java.util.Date;

/**
 * Stand-in for the platform's metrics event.
 */
public class MetricsEvent {

    private int m_type;
    private String m_typeInfo;
    private Date m_eventTime;
    private UserId m_userId;
    private String m_accessIp;
    private MetricsUserData m_userData;

    public void setType(int type) {
        m_type = type;
    }

    public void setTypeInfo(String typeInfo) {
        m_typeInfo = typeInfo;
    }

    public void setEventTime(Date eventTime) {
        m_eventTime = eventTime;
    }

    public void setUserId(UserId userId) {
        m_userId = userId;
    }

    public void setAccessIp(String accessIp) {
        m_accessIp = accessIp;
    }

    public void setUserData(MetricsUserData userData) {
        m_userData = userData;
    }

    public String toString() {
        return "MetricsEvent{" + m_type + "," + m_typeInfo + "," + m_eventTime + ",user=" + m_userId + ","
                + m_accessIp + "," + m_userData + "}";
    }
}
