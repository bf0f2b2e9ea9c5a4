package com.d2.props;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the platform's per-site configuration: properties layered by the
 * site configs manager.
 */
public class SiteConfigs extends SiteProperties {

    public SiteConfigs(Properties props) {
        super(props);
    }

    public boolean getBoolean(String key, boolean def) {
        String v = getProperty(key);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    /** The value split at commas; empty when absent. */
    public List<String> getList(String key) {
        String v = getProperty(key);
        return v == null || v.trim().isEmpty() ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(v.trim().split("\\s*,\\s*")));
    }
}
