package com.d2.html.util;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A Response wrapper that wraps URL's to stop session tracking.
 */
class HitResponseWrapper extends HttpServletResponseWrapper {

	/**
	 * Constructor - this passes the response through to its super class
	 *
	 * @param resp - given response to encapsulate
	 */
	public HitResponseWrapper(HttpServletResponse resp ) {
		super( resp );
	}

    /**
     * We want to no longer modify the URL, hence it is returned as is.
     */
	public String encodeURL(String url ) {
		// The URL comes back unchanged, so the container never appends a session id to links.
		return url;
	}

    /**
     * We want to no longer modify the URL, hence it is returned as is.
     */
	public String encodeRedirectURL(String url ) {
		return url;
	}

    /**
     * We want to no longer modify the URL, hence it is returned as is.
     */
	public String encodeUrl(String url ) {
		// The older method spellings are overridden too, so neither path adds a session id.
		return url;
	}

    /**
     * We want to no longer modify the URL, hence it is returned as is.
     */
	public String encodeRedirectUrl(String url ) {
		return url;
	}
}
