/*
 * Redirects to the "redir" request parameter after writing the site cookie. An empty target, or
 * one that LightRegAction does not accept as local, forwards to the bad-URL error path instead.
 */
package com.d2.html.struts.login;

import com.d2.html.struts.reg.LightRegAction;
import com.d2.html.struts.ErrorRegistry;
import com.d2.html.util.ParamUtils;
import com.d2.util.StringUtils;
import com.d3.web.cookie.CookieUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RedirectingActionForward;

public class SiteRedirectAction extends Action {
	public SiteRedirectAction() {
		super();
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		String redir = request.getParameter("redir");
		
		// Emptiness is checked first, so isLocalRedirect only ever sees a non-empty target.
		if (StringUtils.isEmpty(redir) || !LightRegAction.isLocalRedirect(request, redir)) {
			return new ActionForward(ErrorRegistry.ERR_BAD_URL);
		}
		
		// The cookie is written before the redirect forward is returned, so it is sent on the
		// redirect response.
		CookieUtils.setCookie(StrutsAuthHelper.getSiteCookieName(), ParamUtils.getSite(request), CookieUtils.COOKIE_PATH, null, response);
		return new RedirectingActionForward(redir);
	}
}
