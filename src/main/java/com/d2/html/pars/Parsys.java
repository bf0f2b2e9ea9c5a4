package com.d2.html.pars;

import com.d2.core.client.Site;
import com.d2.util.thin.Settings;

import java.util.Iterator;

// System to handle login/signup/etc in a multi-site environment
// remember, there are multiple type of things here:
//  sites - ie., several different web sites
//  players - ie., users who have an account on a site.
// each site has a set of auth params.
// each player has a set of properties.
// there are navigation pathways, all keyed by Site
//  ex., serverprob, badlogin, cookieprob, etc
public interface Parsys
{
    /**
     * When the result's shouldRedirect() is true, getUrl() holds where the user must be sent
     * instead.
     */
    public RedirResult authenticate(ParsSession parsSession);

    public String getReloginUrl(Site site, Settings settings);

    /**
     * A raw Iterator; its element type is up to each implementation.
     */
    public Iterator getAuthParams();
}
