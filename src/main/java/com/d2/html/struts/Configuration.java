/*
 * Holds process-wide settings in a static instance that starts empty. configure replaces that
 * instance wholesale, and instance() then returns the new object.
 */
package com.d2.html.struts;

import java.util.Collections;
import java.util.Map;

/** This class is responsible for providing access to the runtime configuration
 * the moderately dynamic things we need set.
 */
public class Configuration
{

    public static Configuration instance()
    {
        return gInstance;
    }

    /**
     * This is package-private, so only code in this package can swap the settings. Callers that
     * kept an older instance go on reading its old values.
     */
    static void configure(Map properties)
    {
        gInstance = new Configuration(properties);
    }

    private Configuration(Map properties)
    {
        mDefaultSite = (String)properties.get("default-site");
        mDefaultSkin = (String)properties.get("default-skin");
        String hide = (String)properties.get("hide-parameters");
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or any
        // other value gives false.
        mIsHidingParameters = Boolean.parseBoolean(hide);
    }

    public String getDefaultSite()
    {
        return mDefaultSite;
    }

    public String getDefaultSkin()
    {
        return mDefaultSkin;
    }

    public boolean isHidingParameters()
    {
        return mIsHidingParameters;
    }


    private String mDefaultSite;
    private String mDefaultSkin;
    private boolean mIsHidingParameters;
    /**
     * Built from an empty map so instance() never returns null before configure runs; site and
     * skin are null until then.
     */
    private static Configuration gInstance = new Configuration(Collections.EMPTY_MAP);

}
