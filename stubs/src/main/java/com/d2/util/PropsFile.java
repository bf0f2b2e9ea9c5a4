package com.d2.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the platform's properties file: a classpath resource, empty when absent.
 */
public class PropsFile {

    private final String m_name;
    private final Properties m_props = new Properties();

    public PropsFile(String resource) {
        m_name = resource;
        try (InputStream in = PropsFile.class.getResourceAsStream(resource)) {
            if (in != null) {
                m_props.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    public String get(String key) {
        return m_props.getProperty(key);
    }

    public String get(String key, String def) {
        return m_props.getProperty(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        String v = get(key);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        String v = get(key);
        return v == null ? def : Integer.parseInt(v.trim());
    }

    public long getLong(String key, long def) {
        String v = get(key);
        return v == null ? def : Long.parseLong(v.trim());
    }

    /** The value split at commas and white space; empty when the key is absent. */
    public List<String> getList(String key) {
        String v = get(key);
        if (v == null || v.trim().length() == 0) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(v.trim().split("[,\\s]+")));
    }

    public boolean isEmpty() {
        return m_props.isEmpty();
    }

    public String toString() {
        return m_name + m_props;
    }
}
