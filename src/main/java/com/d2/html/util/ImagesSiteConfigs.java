package com.d2.html.util;

import com.d2.props.SiteConfigs;

import java.util.HashSet;
import java.util.List;

/**
 * Represents the images configuration for a site.
 */
public class ImagesSiteConfigs {

    private HashSet<String> mSiteSpecificDirs;

    public ImagesSiteConfigs(SiteConfigs siteConf) {
        // The site config has to supply this list; a null list would throw on the size call below.
        List<String> dirs = siteConf.getList("sitespecific.basedirs");
        mSiteSpecificDirs = new HashSet<String>(dirs.size());
        mSiteSpecificDirs.addAll( dirs );
    }

    /**
     * Determine if the directory provided contains site specific files. It
     * is determined that the file is site specific if a base part matches a
     * sitespecific key in the site config.
     *
     * @param dir The absolute directory from the base directory to test.
     * @return boolean true if site specific.
     */
    public boolean isDirSiteSpecific(String dir ){
        for (String sitedir : mSiteSpecificDirs ) {
            // This is a plain prefix match, so a base dir "img" also matches "images/logo".
            if ( dir.startsWith(sitedir) ) {
                return true;
            }
        }
        return false;    
    }

}
