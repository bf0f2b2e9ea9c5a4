package com.d2.html.util;

import com.d2.html.WebServer;
import com.d2.util.IPFilter;
import com.d2.util.PropsFile;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that wraps the lists of IP addresses we want to treat as internal.
 *
 */
public class InternalAddress {

    // Collection of IPFilters.
    private static Map<String,IPFilter> gFilters;

    /*
     * These static strings are possible filter types that this class can
     * process. Each filter is retrieved from properties, if no such property
     * is found it is not possible to use that filter.
     */
    public static final String INTERNAL_IPS = "internal";

    static {
        // The filters are built once when the class loads, so later changes to the property are
        // not seen.
        gFilters = new HashMap<String,IPFilter>();

        IPFilter internal = p_createFilter("internal.ips");
        gFilters.put(INTERNAL_IPS,internal);
    }

    private static IPFilter p_createFilter(String propertyKey) {
        IPFilter filter = new IPFilter();

        PropsFile props = WebServer.instance().getServProps();
        List<String> ips = props.getList(propertyKey);
        // A missing or empty list still gives an empty filter, never null, so the internal entry
        // is always present for the fallback below.
        if (ips == null || ips.isEmpty()) {
            GA.lab("no IPs defined for property " + propertyKey);
            return filter;
        }

        for (String ip : ips) {
            filter.add(ip);
        }

        return filter;
    }

    /**
     * Returns the filter associated with the property key provided. The filter
     * is created upon load of this class, hence this method does not affect
     * performance.
     *
     * @param type One of the available filters. INTERNAL_IPS is the only one.
     */
    public static IPFilter instance(String type) {
        if (StringUtils.isEmpty(type))
            throw new IllegalArgumentException("Got empty filter type");

        IPFilter filter = gFilters.get(type);
        if (filter == null) {
            GA.lab("No filter defined for type " + type);
            // An unknown type is logged and answered with the internal filter instead of failing.
            return gFilters.get(INTERNAL_IPS);
        }

        return filter;
    }
}
