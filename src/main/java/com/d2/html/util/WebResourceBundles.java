package com.d2.html.util;

/**
 * The web tier's resource bundle manager.
 */
public class WebResourceBundles extends WebResourceBundleManager {

    private static final WebResourceBundles gInstance = new WebResourceBundles();

    public static WebResourceBundles instance() {
        return gInstance;
    }
}
