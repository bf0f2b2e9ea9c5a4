package com.d2.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's concurrent map that also keeps null values.
 */
public class NullAcceptingConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    private static final Object NULL = new Object();

    public NullAcceptingConcurrentHashMap(int size) {
        super(size);
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        return p_out(super.put(key, value == null ? (V) NULL : value));
    }

    public V get(Object key) {
        return p_out(super.get(key));
    }

    private V p_out(V value) {
        return value == NULL ? null : value;
    }
}
