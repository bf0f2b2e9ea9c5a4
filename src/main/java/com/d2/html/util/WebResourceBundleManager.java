package com.d2.html.util;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * Gives resource bundles by base name; a null locale is the default locale.
 */
public class WebResourceBundleManager {

    public ResourceBundle getBundle(ServletContext ctx, String baseName, Locale locale) {
        return getBundle(baseName, locale);
    }

    public ResourceBundle getBundle(String baseName, Locale locale) {
        return ResourceBundle.getBundle(baseName, (locale == null) ? Locale.getDefault() : locale);
    }
}
