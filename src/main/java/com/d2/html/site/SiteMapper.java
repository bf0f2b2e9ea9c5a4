package com.d2.html.site;

import com.d2.core.client.Site;
import com.d2.util.PropsFile;
import com.d2.util.log.GA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SiteMapper
{
    /**
     * Map from String (domain : String, containing subdomain prefix) to
     * the Set of site codes that are valid for that domain.
     */
    private Map<String, Set<String>> mValidSites;

    /**
     * Map from String (domain : String, containing subdomain prefix) to
     * the default {@link Site} for that subdomain.
     */
    private Map<String, Site> mDefaultSites;

    /**
     * Map from {@link Site} to the preferred subdomain, if any.
     */
    private Map<Site, String> mPreferredDomains;

    /**
     * The "base" site to use if no other can be figured out.
     */
    private Site mFallbackSite;

    /**
     * Singleton instance of this object.
     */
    private static SiteMapper gInstance = new SiteMapper();

    /**
     * Private constructor, creates this one and only Singleton instance.
     */
    private SiteMapper()
    {
        // All maps are filled only here, once, when the singleton is created.
        PropsFile props = new PropsFile("/webprops/site/def.properties");

        mValidSites = new HashMap<String, Set<String>>();
        mDefaultSites = new HashMap<String, Site>();
        mPreferredDomains = new HashMap<Site, String>();

        List<String> domains = props.getList("domains");
        for (String domain : domains) {
            List<String> valid = props.getList("domain." + domain + ".valid");
            Set<String> validSet = new HashSet<String>(valid);
            mValidSites.put(domain, validSet);

            String sitecode = props.get("domain." + domain + ".default");
            Site site = Site.getByString(sitecode);
            // A default that is not in the valid list is only logged and still stored as the
            // default.
            if (!validSet.contains(sitecode)) {
                GA.lab("SiteMapper: " + site + " is configured to be the " +
                    "default site for domain " + domain + ", but is not " +
                    "a valid site");
            }
            mDefaultSites.put(domain, site);

            List<String> preferred = props.getList("domain." + domain + ".prefer");
            // When a site is preferred under several domains, the last domain read wins.
            for (String s : preferred) {
                site = Site.getByString(s);
                mPreferredDomains.put(site, domain);
            }
        }

        // Falls back to Site.MAIN when no "fallback" property is set.
        mFallbackSite = Site.getByString(props.get("fallback", Site.MAIN.toString()));
    }

    /**
     * Access the singleton object.
     *
     * @return the singleton object.
     */
    public static SiteMapper instance()
    {
        return gInstance;
    }

    public Site getFallbackSite()
    {
        return mFallbackSite;
    }

    /**
     * Get the default site for the specified hostname.
     *
     * @param hostname the name of the host used to divine the proper site
     * @param domain the domain that the hostname is expected to end with
     *
     * @return the default site for the effective subdomain, or null if none
     */
    Site getDefaultSiteObject(String hostname, String domain)
    {
        String subdomain = getEffectiveSubdomain(hostname, domain);

        // Returns null when the effective subdomain has no configured default.
        return this.mDefaultSites.get(subdomain);
    }

    /**
     * Get the effective "subdomain" - derived from the portion of the
     * hostname preceding the specified domain.
     *
     * @param host the name of the host to be parsed
     * @param domain the domain that represents the lower limit of the
     *               subdomain
     *
     * @return the effective subdomain
     */
    String getEffectiveSubdomain(String host, String domain)
    {
        if (host.endsWith(domain)) {
            host = host.substring(0, host.length() - domain.length());
        }

        // With two or more labels left, only the first two are kept, so the second label is used.
        int pos1 = host.indexOf('.');
        if (pos1 > -1) {
            int pos2 = host.indexOf('.', pos1+1);
            if (pos2 > -1) {
                host = host.substring(0, pos2);
            }
        }

        pos1 = host.lastIndexOf('.');
        if (pos1 > -1) {
            host = host.substring(pos1+1);
        }

        return host;
    }
}
