/*
 * Builds SiteConfigs from up to three classpath properties files loaded into one Properties, so
 * later files override earlier keys, and caches the result per group/site. WEB_MGR reads from
 * /webprops/siteconfigs. getWebSiteConfigs keeps one cached manager per root passed as config. A
 * hot-deployable manager rereads the files on every call.
 */
package com.d2.html.util;

import com.d2.props.SiteConfigs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Site configurations from the classpath: the root's def.properties, overlaid by
 * the group's def.properties, overlaid by the group's file for the site
 * (root/group/site.properties). Cached unless hot-deployable.
 */
public class WebSiteConfigsManager {

    public static final WebSiteConfigsManager WEB_MGR = new WebSiteConfigsManager("/webprops/siteconfigs", false);

    /**
     * One manager per root, created on first use, never hot-deployable and kept for the life of
     * the class.
     */
    private static final Map<String, WebSiteConfigsManager> gManagers = new ConcurrentHashMap<String, WebSiteConfigsManager>();

    private final String mRoot;
    private final boolean mHotDeployable;
    private final Map<String, SiteConfigs> mConfigs = new ConcurrentHashMap<String, SiteConfigs>();

    protected WebSiteConfigsManager(String root, boolean hotdeployable) {
        mRoot = root;
        mHotDeployable = hotdeployable;
    }

    /**
     * The configs of a site in a group, from the manager rooted at config.
     */
    public static SiteConfigs getWebSiteConfigs(String site, String group, String config) {
        return gManagers.computeIfAbsent(config, root -> new WebSiteConfigsManager(root, false)).getSiteConfigs(group, site);
    }

    public SiteConfigs getSiteConfigs(String group, String site) {
        String key = group + "/" + site;
        // A hot-deployable manager skips the lookup but still stores each result. Two threads
        // missing the same key both load the files, and the last put wins.
        SiteConfigs configs = mHotDeployable ? null : mConfigs.get(key);
        if (configs == null) {
            Properties props = new Properties();
            p_load(props, mRoot + "/def.properties");
            p_load(props, mRoot + "/" + group + "/def.properties");
            // For example, with root /webprops/siteconfigs, group g and site s, the files read are
            // /webprops/siteconfigs/def.properties, then .../g/def.properties, then
            // .../g/s.properties, and a key in s.properties wins.
            p_load(props, mRoot + "/" + key + ".properties");
            configs = new SiteConfigs(props);
            mConfigs.put(key, configs);
        }
        return configs;
    }

    private static void p_load(Properties props, String resource) {
        try (InputStream in = WebSiteConfigsManager.class.getResourceAsStream(resource)) {
            // A missing file is skipped, so a site without its own file gets the group and root
            // values. A file that cannot be read fails the whole lookup with
            // IllegalStateException.
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }
}
