package com.d2.props;

import java.util.Properties;

/**
 * Stand-in for the platform's site properties.
 */
public class SiteProperties {

    private final Properties m_props;

    public SiteProperties(Properties props) {
        m_props = props;
    }

    public String getProperty(String key) {
        return m_props.getProperty(key);
    }
}
