package com.d2.client.stats;

import com.d2.client.user.UserId;

/**
 * Stand-in for the platform's click-stream event.
 */
public class ClickStreamEvent {

    private final String m_uri;
    private String m_referringUri;
    private UserId m_userId;
    private String m_webSessionId;
    private String m_accessIp;

    public ClickStreamEvent(String uri) {
        m_uri = uri;
    }

    public void setReferringUri(String referringUri) {
        m_referringUri = referringUri;
    }

    public void setUserId(UserId userId) {
        m_userId = userId;
    }

    public void setWebSessionId(String webSessionId) {
        m_webSessionId = webSessionId;
    }

    public void setAccessIp(String accessIp) {
        m_accessIp = accessIp;
    }

    public String toString() {
        return "ClickStreamEvent{" + m_uri + ",from=" + m_referringUri + ",user=" + m_userId + "," + m_webSessionId
                + "," + m_accessIp + "}";
    }
}
