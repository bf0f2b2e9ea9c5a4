package com.d2.client.userprops;

import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.util.log.GlobalLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's user property service: properties kept in memory per user.
 */
public class UserPropertyServiceSngl {

    private static final UserPropertyServiceSngl gInstance = new UserPropertyServiceSngl();

    private final Map<UserId, Map<String, UserProperty>> m_props = new ConcurrentHashMap<UserId, Map<String, UserProperty>>();

    public static UserPropertyServiceSngl get() {
        return gInstance;
    }

    public void setUserProperty(UserId userId, UserProperty[] properties) throws ServiceException {
        Map<String, UserProperty> props = m_props.computeIfAbsent(userId, u -> new ConcurrentHashMap<String, UserProperty>());
        for (UserProperty prop : properties) {
            if (prop != null) {
                props.put(prop.getDomain() + ":" + prop.getEntryName(), prop);
                GlobalLog.lh("user property for " + userId + ": " + prop);
            }
        }
    }
}
