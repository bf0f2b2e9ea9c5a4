/*
 * Builds site-backed message resources that carry this factory's site and group, with returnNull
 * starting false.
 */
package com.d2.html.struts;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;

public class WebMessageSiteResourcesFactory extends MessageResourcesFactory {

    private String mGroup;
    private String mSite;
    
    public WebMessageSiteResourcesFactory(String site, String group) {
        super();
        setReturnNull(false);
        mSite = site;
        mGroup = group;
    }

    public MessageResources createResources(String config) {
        // Group goes before site here, the order that constructor takes.
        return (new WebMessageSiteResources(this, config, getReturnNull(), mGroup, mSite));
    }

}
