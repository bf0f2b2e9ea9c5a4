package com.d2.client.user.event;

import com.d2.core.client.service.ServiceException;
import com.d2.util.log.GlobalLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's user event service: keeps and logs the events.
 */
public class UserEventServiceSngl {

    private static final UserEventServiceSngl gInstance = new UserEventServiceSngl();

    private final List<UserEvent> m_events = new CopyOnWriteArrayList<UserEvent>();

    public static UserEventServiceSngl get() {
        return gInstance;
    }

    public void addEvent(UserEvent event) throws ServiceException {
        m_events.add(event);
        GlobalLog.lh("user event: " + event);
    }

    public List<UserEvent> getEvents() {
        return m_events;
    }
}
