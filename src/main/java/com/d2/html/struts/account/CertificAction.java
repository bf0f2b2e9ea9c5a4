/*
 * Serves a page with an "apply" button: a "button" value of "apply" routes to certificationSubmit,
 * anything else to certificationStatus, and both return the "success" forward. Each handler sets
 * the request attribute "result" ("noapply" or "nopass") only when its try block catches an
 * exception. p_initPageVars then stores the message set, to which neither handler adds, and the
 * current request URI as submitURL.
 */
package com.d2.html.struts.account;

import com.d2.util.StringUtils;
import com.d3.web.WebProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class CertificAction extends Action {

	private static final Log LOG = LogFactory.getLog(CertificAction.class);

	/* (non-Javadoc)
	 * @see org.apache.struts.action.Action#execute(
	 *  org.apache.struts.action.ActionMapping,
	 *  org.apache.struts.action.ActionForm,
	 *  javax.servlet.http.HttpServletRequest,
	 *  javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		ActionForward forward = super.execute(mapping, form, request, response);
		if (forward != null) {
			return forward;
		}

		DynaActionForm dynaActionForm = (DynaActionForm) form;
		forward = mapping.findForward("success");

		ActionMessages actionMessages = new ActionMessages();

		String button = dynaActionForm.getString("button");
		// Any value other than "apply", including an empty one, shows the status view.
		if (!StringUtils.isEmpty(button) && button.equals("apply"))
		{
			// The button is cleared so a redisplayed form does not carry the apply choice.
			dynaActionForm.set("button", "");
			forward = certificationSubmit(mapping, request, dynaActionForm, actionMessages);
		}
		else
		{
			forward = certificationStatus(mapping, request, dynaActionForm, actionMessages);
		}

		p_initPageVars(request, dynaActionForm, actionMessages);

		return forward;
	}

	private void p_initPageVars(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
	{
		request.setAttribute("ACTION_MESSAGES", actionMessages);
		// submitURL lets the page post back to the same URI it was served from.
		request.setAttribute("submitURL", request.getRequestURI());
	}

	private ActionForward certificationSubmit(ActionMapping mapping, HttpServletRequest request,
			DynaActionForm dynaActionForm, ActionMessages actionMessages) 
	{
		WebProperties webProperties = WebProperties.get(request);

		String certificId = dynaActionForm.getString("certificid");
		String certificName = dynaActionForm.getString("certificName");
		ActionForward forward;
		try
		{
			forward = mapping.findForward("success");
		}
		catch(Exception e)
		{
			request.setAttribute("result", "noapply");
			forward = mapping.findForward("success");
		}

		return forward;
	}

	private ActionForward certificationStatus(ActionMapping mapping, HttpServletRequest request,
			DynaActionForm dynaActionForm, ActionMessages actionMessages) 
	{
		WebProperties webProperties = WebProperties.get(request);

		ActionForward forward;

		try
		{
			forward = mapping.findForward("success");
		}
		catch(Exception e)
		{
			// A caught failure is logged at info level and reported to the page through "result"
			// rather than thrown.
			LOG.info(e);
			request.setAttribute("result", "nopass");
			forward = mapping.findForward("success");
		}
		return forward;
	}

}
