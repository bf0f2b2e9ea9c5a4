/*
 * Hands out an ImagesSiteConfigs per site, built from the "images" site configs of
 * WebSiteConfigsManager.WEB_MGR. When caching is on, it keeps them in a shared map that is emptied
 * all at once after the refresh interval passes.
 */
package com.d2.html.util;

import com.d2.props.SiteConfigs;
import com.d2.util.Props;
import com.d2.util.PropsFile;

import java.util.HashMap;

/**
 * Manager used for getting ImagesSiteConfigs.
 */
public class ImagesSiteConfigsManager extends WebSiteConfigsManager {
    private static boolean gCaching;
    private static long gRefreshInterval;
    private static long gLastRefreshTime;
    private static HashMap<String,ImagesSiteConfigs> gConfigMap;
    
    static {
        PropsFile props = Props.instance().getEnvProps();
        gCaching = props.getBoolean("siteconfigs.cache", true);
        // The default is 5 * 60 * 1000 = 300000 ms, so the map is cleared on the first call made
        // more than five minutes after the last clear.
        gRefreshInterval = props.getLong("siteconfigs.cache.duration", 5 * 60 * 1000);
        gConfigMap = new HashMap<String,ImagesSiteConfigs>();
    }

    private ImagesSiteConfigsManager(String root, boolean hotdeployable) {
        super(root,hotdeployable);
    }

    
    /**
     * Static factory method for obtaining ImagesSiteConfigs instances.
     *
     * @param site String
     * @return ImagesSiteConfigs
     */
    public static synchronized ImagesSiteConfigs getGamesSiteConfigs(String site) {
        // gLastRefreshTime starts at 0, so the first call clears the still-empty map and starts
        // the interval. The method is synchronized because every caller shares the plain HashMap
        // and the timestamp.
        if (gCaching) {
            long time = System.currentTimeMillis();
            if (time - gLastRefreshTime > gRefreshInterval) {
                gLastRefreshTime = time;
                gConfigMap.clear();
            }
        }

        ImagesSiteConfigs imageSiteConfigs = gConfigMap.get(site);

        if (imageSiteConfigs == null) {
            SiteConfigs siteConfigs = WebSiteConfigsManager.WEB_MGR.getSiteConfigs("images", site);
            imageSiteConfigs = new ImagesSiteConfigs(siteConfigs);
            // With caching off, every call builds a new ImagesSiteConfigs.
            if (gCaching)
                gConfigMap.put(site,imageSiteConfigs);
        }

        return imageSiteConfigs;
    }
}
