/*
 * Declares one method that returns a skin string for a request and its login mapping.
 */
package com.d2.html.struts.login;

import javax.servlet.http.HttpServletRequest;

public interface SkinGetter {
	public String getSkin(HttpServletRequest request, LoginActionMapping mapping);
}
