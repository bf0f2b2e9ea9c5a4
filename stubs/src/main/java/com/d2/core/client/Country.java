package com.d2.core.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the platform's countries: the ISO 3166 list.
 */
public class Country implements java.io.Serializable {

    private static final Map<String, Country> gByIso2 = new TreeMap<String, Country>();

    static {
        for (String iso2 : java.util.Locale.getISOCountries()) {
            gByIso2.put(iso2, new Country(iso2));
        }
    }

    public static final Country UNKNOWN = new Country("");
    public static final Country US = gByIso2.get("US");
    public static final Country CN = gByIso2.get("CN");

    private final String m_iso2;

    private Country(String iso2) {
        m_iso2 = iso2;
    }

    public static List<Country> getCountryList() {
        return Collections.unmodifiableList(new ArrayList<Country>(gByIso2.values()));
    }

    /** The country by its two- or three-letter ISO code, UNKNOWN when there is none. */
    public static Country getByIsoAny(String code) {
        String c = code == null ? "" : code.trim().toUpperCase();
        for (Country country : gByIso2.values()) {
            if (country.m_iso2.equals(c) || new java.util.Locale("", country.m_iso2).getISO3Country().equals(c)) {
                return country;
            }
        }
        return UNKNOWN;
    }

    public String getIso2Code() {
        return m_iso2;
    }

    private Object readResolve() {
        return m_iso2.length() == 0 ? UNKNOWN : gByIso2.get(m_iso2);
    }

    public String toString() {
        return m_iso2;
    }
}
