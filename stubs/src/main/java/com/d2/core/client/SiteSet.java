package com.d2.core.client;

import java.util.LinkedHashSet;

/**
 * Stand-in for the platform's set of sites.
 */
public class SiteSet extends LinkedHashSet<Site> {
}
