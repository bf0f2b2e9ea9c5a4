package com.d2.html.pars;

import com.d2.core.client.Site;
import com.d2.core.client.SiteSet;

import java.util.Hashtable;
import java.util.Iterator;

//
// Mapping of sites to the parsys'es.
// normal use is to instantiate all the sites, then call register
public class ParsysContainer
{
    public static ParsysContainer instance()
    {
        return m_instance;
    }

    public Parsys get(Site site)
    {
        // An unregistered site falls back to the Site.MAIN parsys. The result is null only if MAIN
        // was never registered either.
        Parsys parsys = m_container.get(site);
        if (parsys == null) {
            // return main as backup
            parsys = m_container.get(Site.MAIN);
        }
        return parsys;
    }


    public void register(SiteSet sset, Parsys parsys)
    {
        Iterator<Site> itr = sset.iterator();
        while (itr.hasNext()) {
            Site s = itr.next();
            // Every site in the set shares one parsys; a later per-site register overrides it.
            register(s, parsys);
        }
    }

    public void register(Site site, Parsys parsys)
    {
        // Hashtable keeps one entry per site, so a repeat call replaces it. A null site or parsys
        // throws NullPointerException.
        m_container.put(site, parsys);
    }

    protected ParsysContainer()
    {
    }

    protected static ParsysContainer m_instance = new ParsysContainer();
    private Hashtable<Site, Parsys> m_container = new Hashtable<Site, Parsys>(10);
}
