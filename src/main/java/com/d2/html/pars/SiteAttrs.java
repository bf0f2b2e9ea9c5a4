package com.d2.html.pars;

/**
    Static site attributes.
 */
public class SiteAttrs {


    /**
     * flag for implying that the site id is external and not
     * the one used to attract the user to this site.
     */
    public static final int EXTERNAL = 1;
}
