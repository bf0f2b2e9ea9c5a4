/*
 * Renders a read-only account summary: execute picks the "success" forward, then p_initPageVars
 * copies values from the request's WebProperties account into request attributes for the view.
 * Nothing is read from the form or written back to the account.
 */
package com.d2.html.struts.account;

import com.d2.client.user.Account;
import com.d2.core.client.service.ServiceException;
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

/**
 * This is My Account page. Just information. No data submitted and no field is changed.
 */
public class MyAccountAction extends Action {
    Log log = LogFactory.getLog(MyAccountAction.class);

    /*
     * (non-Javadoc)
     *
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward fwd = mapping.findForward("success");
        /* --- Put back in transient variables so they can display. --- */
        p_initPageVars(mapping, request);
        return fwd;
    }

    private void p_initPageVars(ActionMapping mapping, HttpServletRequest request) throws ServiceException {
        WebProperties wp = WebProperties.get(request);
        Account account = wp.getAccount();
        boolean showPassword = true;
        // The password is hidden when the stored password is empty or when WebProperties holds a
        // master account; for example, an empty password gives showPassword false even with no
        // master account.
        if (StringUtils.isEmpty(account.getPassword()) || wp.getMasterAccount() != null) {
            showPassword = false;
        }
        request.setAttribute("showPassword", showPassword);
        request.setAttribute("emailAddress", account.getEmailAddress());
        // emailAddressUnknown is set only in the true case, when the address object or its email
        // text is missing; otherwise the attribute stays absent rather than false.
        if (account.getEmailAddress() == null || StringUtils.isEmpty(account.getEmailAddress().getEmail())) {
            request.setAttribute("emailAddressUnknown", true);
        }
        request.setAttribute("realName", account.getRealName().getName());
        // The page's form posts back to the same URI that served it.
        request.setAttribute("submitURL", request.getRequestURI());
    }
}
