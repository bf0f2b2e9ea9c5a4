package com.d2.html.pars;

import com.d2.client.user.NameSpaceId;
import com.d2.core.client.Site;
import com.d2.util.Props;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * Singleton class to map a site to the user's NameSpaceId.
 * </pre>
 */
public class SiteNameSpaceMap {
	
	/**
	 * Singleton instance of SiteNameSpaceMap
	 */
	private static SiteNameSpaceMap instance = new SiteNameSpaceMap();
	
	/**
	 * Lazy-loaded: -1 means Props disabled, 0 not loaded, 1 props enabled
	 */
	private int hitAsiaAcctFlag;
	
	/**
	 * Site to namespaceId map
	 */
	private final static Map<Site, NameSpaceId> m_siteToNsMap;
	
	// define site to NameSpaceId map
	static {
		Map<Site, NameSpaceId> temp = new HashMap<Site, NameSpaceId>();
		// Only MAIN is mapped, so every other site already falls back to MAIN below.
		temp.put( Site.MAIN, NameSpaceId.MAIN );
		
		m_siteToNsMap = Collections.unmodifiableMap( temp );
	}
	
	/**
	 * Hide constructor
	 */
	private SiteNameSpaceMap() {
		// do nothing
	}

	/**
	 * Access static singleton instance of SiteNameSpaceMap
	 * @return instance of SiteNameSpaceMap
	 */
	public static SiteNameSpaceMap instance() {
		return instance;
	}
	
	/**
	 * access NameSpaceId based on a specified site
	 * @param aSite
	 * @return NameSpaceId to be used for site
	 */
	public NameSpaceId getNameSpaceIdBySite( Site aSite ) {
		NameSpaceId result = null;
		if( aSite != null ) {
			result = m_siteToNsMap.get( aSite );
		}
		// default site is MAIN
		if( result == null || isHitAsiaAccountDisabled() ) {
			result = NameSpaceId.MAIN;
		}
		return result;
	}

	/**
	 * Reads the "hit.asia.uses.account.without.nickname" env property once (default true).
	 * @return true if the property is enabled
	 */
	private boolean isHitAsiaAccountDisabled() {
		// The property is read on first use and then cached as 1 or -1; a value of 0 means not yet
		// read.
		if (hitAsiaAcctFlag == 0) {
			hitAsiaAcctFlag = Props.instance().getEnvProps().getBoolean("hit.asia.uses.account.without.nickname", true) ? 1 : -1;
		}
		return hitAsiaAcctFlag > 0;
	}
}
