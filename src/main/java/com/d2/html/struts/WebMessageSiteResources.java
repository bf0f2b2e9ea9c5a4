/*
 * Serves Struts message lookups from per-site configuration instead of resource bundles. Each
 * getMessage call fetches the site configs by site, group and config name, then reads the key from
 * them.
 */
package com.d2.html.struts;

import com.d2.html.util.WebSiteConfigsManager;
import com.d2.props.SiteConfigs;
import com.d2.util.StringUtils;

import java.util.Locale;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

public class WebMessageSiteResources extends MessageResources {
    private String mGroup;
    private String mSite;
    
    public WebMessageSiteResources( MessageResourcesFactory factory, String config, boolean returnNull, String group, String site) {
        super(factory, config, returnNull);
        mGroup = group;
        mSite = site;
    }

    public String getMessage(Locale locale, String key) {
        // Without a site no configs can be found, so null is returned whatever returnNull says.
        if (mSite == null) {
            // TODO throw error
            return null;
        }

        SiteConfigs siteconf = WebSiteConfigsManager.getWebSiteConfigs(mSite, mGroup, getConfig());
        if (siteconf == null) {
            // TODO handle error
            return null;
        }

        String value = siteconf.getProperty(key);

        // A missing or empty value gives null when returnNull is set, otherwise the key wrapped in
        // markers, e.g. ???greeting???.
        if (StringUtils.isEmpty(value)) {
            return (getReturnNull()) ? null : "???" + key + "???";
        } else {
            return value;
        }
    }
}
