package com.d2.util.collection;

/**
 * Stand-in for the platform's cache interface.
 */
public interface Cache<K, V> {

    V get(K key);

    void put(K key, V value);

    void remove(K key);

    void clear();
}
