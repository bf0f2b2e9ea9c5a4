package com.d2.client.stats;

import com.d2.client.user.UserId;
import com.d2.util.log.GlobalLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's stats service: keeps the browser id to user mappings.
 */
public class StatsServiceSngl {

    private static final StatsServiceSngl gInstance = new StatsServiceSngl();

    private final Map<UniqueId, UserId> m_mappings = new ConcurrentHashMap<UniqueId, UserId>();

    public static StatsServiceSngl get() {
        return gInstance;
    }

    public void makeMapping(UniqueId uid, UserId userId) {
        m_mappings.put(uid, userId);
        GlobalLog.lh("stats mapping: " + uid + " -> " + userId);
    }
}
