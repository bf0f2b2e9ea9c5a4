package com.d2.util.collection;

import com.d2.util.SizableString;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's cache bounded by the summed size of its values:
 * the least recently used entries go first.
 */
public class FixedMemorySizeCache<K, V extends SizableString> implements Cache<K, V> {

    private final int m_maxBytes;
    private int m_bytes;
    private final LinkedHashMap<K, V> m_map = new LinkedHashMap<K, V>(16, 0.75f, true);

    public FixedMemorySizeCache(int maxBytes) {
        m_maxBytes = maxBytes;
    }

    public synchronized V get(K key) {
        return m_map.get(key);
    }

    public synchronized void put(K key, V value) {
        remove(key);
        m_map.put(key, value);
        m_bytes += value.getSize();
        Iterator<Map.Entry<K, V>> it = m_map.entrySet().iterator();
        while (m_bytes > m_maxBytes && it.hasNext()) {
            m_bytes -= it.next().getValue().getSize();
            it.remove();
        }
    }

    public synchronized void remove(K key) {
        V old = m_map.remove(key);
        if (old != null) {
            m_bytes -= old.getSize();
        }
    }

    public synchronized void clear() {
        m_map.clear();
        m_bytes = 0;
    }
}
