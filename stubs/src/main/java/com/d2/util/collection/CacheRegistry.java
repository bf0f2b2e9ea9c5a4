package com.d2.util.collection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's cache registry: keeps the caches registered under each group.
 */
public class CacheRegistry {

    private static final CacheRegistry gInstance = new CacheRegistry();

    private final Map<String, List<Cache<?, ?>>> m_listeners = new ConcurrentHashMap<String, List<Cache<?, ?>>>();

    public static CacheRegistry instance() {
        return gInstance;
    }

    public void addListener(String group, Cache<?, ?> cache) {
        m_listeners.computeIfAbsent(group, g -> new CopyOnWriteArrayList<Cache<?, ?>>()).add(cache);
    }
}
