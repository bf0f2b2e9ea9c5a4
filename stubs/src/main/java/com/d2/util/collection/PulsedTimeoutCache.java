package com.d2.util.collection;

import com.d2.util.SizableString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's cache whose entries expire a fixed time after they were put.
 */
public class PulsedTimeoutCache {

    private final Cache<String, SizableString> m_cache;
    private final long m_timeout;
    private final Map<String, Long> m_expires = new ConcurrentHashMap<String, Long>();

    public PulsedTimeoutCache(Cache<String, SizableString> cache, long timeoutMillis) {
        m_cache = cache;
        m_timeout = timeoutMillis;
    }

    public void put(String key, SizableString value) {
        m_cache.put(key, value);
        m_expires.put(key, System.currentTimeMillis() + m_timeout);
    }

    public SizableString get(String key) {
        Long expires = m_expires.get(key);
        if (expires != null && expires < System.currentTimeMillis()) {
            remove(key);
        }
        return m_cache.get(key);
    }

    public void remove(String key) {
        m_cache.remove(key);
        m_expires.remove(key);
    }

    public void clear() {
        m_cache.clear();
        m_expires.clear();
    }
}
