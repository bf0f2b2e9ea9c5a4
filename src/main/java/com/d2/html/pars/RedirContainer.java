/*
 * Keeps a table of redirect URLs for each site, keyed by the numeric ids declared here, behind one
 * shared instance. Every method is synchronized on that instance, so registration and lookup can
 * run from several threads. A site gets its table through registerSite or on its first register
 * call; registerGlobal writes only into tables that already exist, so sites must be set up before
 * global entries are added, and a later registerSite erases them.
 */
package com.d2.html.pars;

import com.d2.core.client.Site;
import com.d2.core.client.SiteSet;
import com.d2.util.log.GlobalLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class RedirContainer
{

    // redirect ids, registered per site
    public static final int SERVER_PROBLEM = 1;
    public static final int CHOOSE_SCREENNAME = 2;
    public static final int CHOOSE_SNAME_FROM_COOKIE = 3;
    public static final int REGISTER_SITE_COM = 4;
    public static final int EXT_BAD_LOGIN = 5;
    public static final int HAVE_PLAYED_BEFORE = 7;
    public static final int TEN_DB_LOGIN = 8;
    public static final int RELOGIN_PAGE = 10;
    public static final int LOGOUT_URL = 11;
    public static final int ACCOUNT_SUGGEST_NEW = 12;
    public static final int PARS_CONVERSION = 13;
    public static final int FATAL_ERR = 99;

    public static RedirContainer instance()
    {
        return m_instance;
    }

    public synchronized void register(SiteSet siteSet, int id, String url)
    {
        Iterator<Site> itr = siteSet.iterator();
        while (itr.hasNext()) {
            Site site = itr.next();
            // Calling the synchronized single-site register while already holding the lock is
            // allowed because Java monitors are reentrant.
            register(site, id, url);
        }
    }

    public synchronized void register(Site site, int id, String url)
    {
        // Creates the site's table on demand, so register needs no prior registerSite; an id
        // already present for the site is overwritten.
        Hashtable<Integer, String> stable = m_sites.get(site);
        if (stable == null) {
            stable = new Hashtable<Integer, String>(20);
            m_sites.put(site, stable);
        }
        stable.put(id, url);
    }

    //
    // Set up space for a site
    //
    public synchronized void registerSite(Site site)
    {
        // Always installs a fresh empty table, discarding any URLs already registered for that
        // site.
        Hashtable<Integer, String> stable = new Hashtable<Integer, String>();
        m_sites.put(site, stable);
    }

    public synchronized void registerSiteSet(SiteSet sset)
    {
        Iterator<Site> itr = sset.iterator();
        while (itr.hasNext()) {
            Site s = itr.next();
            registerSite(s);
        }
    }

    //
    // Set a global for all pages
    //
    public synchronized void registerGlobal(int id, String url)
    {
        // Only sites present now receive the entry; sites added later do not.
        Enumeration<Hashtable<Integer, String>> itr = m_sites.elements();
        while (itr.hasMoreElements()) {
            Hashtable<Integer, String> ht = itr.nextElement();
            ht.put(id, url);
        }
    }

    public synchronized String get(Site site, int id)
    {
        // Null is returned both for an unknown site and for an unknown id, each with its own log
        // line; ParsProject.getRedir turns that null into an empty string.
        Hashtable<Integer, String> stable = m_sites.get(site);
        if (stable == null) {
            GlobalLog.lh("RedirContainer.get: Did not find site! : " + site);
            return null;
        }
        String sval = stable.get(id);
        if (sval == null) {
            GlobalLog.lh("RedirContainer.get: Did not find site/id = " + site + "/" + id);
        }
        return sval;
    }

    protected RedirContainer()
    {
    }

    protected static RedirContainer m_instance = new RedirContainer();
    private Hashtable<Site, Hashtable<Integer, String>> m_sites = new Hashtable<Site, Hashtable<Integer, String>>(10);
}
