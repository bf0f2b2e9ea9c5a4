package com.d2.client.user.event;

import com.d2.client.user.AppId;
import com.d2.client.user.UserId;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's user event record.
 */
public class UserEvent {

    private UserId m_userId;
    private UserId m_createUserId;
    private UserEventSubType m_subType;
    private AppId m_appId;
    private Long m_linkId;
    private long m_reasonCode;
    private final List<String> m_details = new ArrayList<String>();

    public void setUserId(UserId userId) {
        m_userId = userId;
    }

    public void setCreateUserId(UserId createUserId) {
        m_createUserId = createUserId;
    }

    public void setEventSubType(UserEventSubType subType) {
        m_subType = subType;
    }

    public UserEventSubType getEventSubType() {
        return m_subType;
    }

    public void setAppId(AppId appId) {
        m_appId = appId;
    }

    public void setLinkId(Long linkId) {
        m_linkId = linkId;
    }

    public void setReasonCode(long reasonCode) {
        m_reasonCode = reasonCode;
    }

    public void addDetail(String name, String oldValue, String newValue) {
        m_details.add(name + ":" + oldValue + "->" + newValue);
    }

    public String toString() {
        return "UserEvent{" + m_userId + "," + m_subType + "," + m_appId + "," + m_details + "}";
    }
}
