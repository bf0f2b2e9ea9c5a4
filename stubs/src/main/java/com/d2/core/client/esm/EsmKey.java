package com.d2.core.client.esm;

import com.d2.core.client.CompoundKey;

/**
 * Stand-in for the platform's ESM metric key.
 */
public class EsmKey {

    private final Category m_category;
    private final CompoundKey m_key;

    public EsmKey(Category category, CompoundKey key) {
        m_category = category;
        m_key = key;
    }

    public String toString() {
        return m_category + ":" + m_key;
    }
}
