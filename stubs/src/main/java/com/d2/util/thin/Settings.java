package com.d2.util.thin;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's ordered name/value settings.
 */
public class Settings {

    private final Map<String, String> m_values = new LinkedHashMap<String, String>();

    public void add(String name, String value) {
        m_values.put(name, value);
    }

    public String getValue(String name) {
        return m_values.get(name);
    }

    /** The names, in the order they were added. */
    public Enumeration<String> elements() {
        return Collections.enumeration(m_values.keySet());
    }
}
