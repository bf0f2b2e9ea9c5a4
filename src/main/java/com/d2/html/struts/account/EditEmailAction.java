/*
 * Updates the logged-in user's email address. execute treats button1, or its image-button
 * coordinate parameter, as a save and button2 as a cancel. A save goes through p_validate, then
 * p_handleSubmit updates the account, renews the session and mails a notice. On a save with no
 * messages, or on a cancel, p_checkReturnType chooses where to go; otherwise the form is shown
 * again with ACTION_MESSAGES, the current address and submitURL set by p_initPageVars.
 */
package com.d2.html.struts.account;

import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;
import com.d2.html.WebServer;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.EmailData;
import com.d2.html.struts.EmailSender;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.util.ReturnType;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d3.web.WebProperties;
import com.d3.web.session.SessionServiceSngl;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class EditEmailAction extends Action {
    public static final String SUBSCRIPTION = "subscription";

    /**
     * (non-Javadoc)
     * 
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null) {
            return forward;
        }

        DynaActionForm dynaActionForm = (DynaActionForm) form;
        forward = mapping.findForward("success");

        ActionMessages actionMessages = new ActionMessages();

        if (!StringUtils.isEmpty(dynaActionForm.getString("button1"))
                || request.getParameter("button1.x") != null) {
            dynaActionForm.set("button1", "");
            p_handleSubmit(request, response, dynaActionForm, actionMessages);
            if (actionMessages.isEmpty()) {
                // A successful save returns at once, so p_initPageVars is skipped on that path.
                return p_checkReturnType(request, mapping);
            }
        } else if (!StringUtils.isEmpty(dynaActionForm.getString("button2"))) {
            dynaActionForm.set("button2", "");
            // A cancel goes to the same place as a successful save, but still passes through
            // p_initPageVars.
            forward = p_checkReturnType(request, mapping);
        }

        p_initPageVars(request, response, dynaActionForm, actionMessages);
        return forward;
    }

    /**
     * A "return" forward configured on the mapping takes precedence. Otherwise any return type
     * saved in the session is removed and the user is sent to /home/home.do through
     * StrutsPageUtils with the flag set to true.
     */
    private ActionForward p_checkReturnType(HttpServletRequest request,
            ActionMapping mapping) {
        if (mapping.findForward("return") != null) {
            return mapping.findForward("return");
        }
        String returnType = ReturnType.getReturnTypeFromSession(request);
        if (!StringUtils.isEmpty(returnType)) {
            ReturnType.removeReturnTypeAndValueFromSession(request);
        }
        return StrutsPageUtils.queryUrlToActionForward(new QueryUrl("/home/home.do"), true);
    }

    private void p_handleSubmit(HttpServletRequest request,
            HttpServletResponse response, DynaActionForm dynaActionForm,
            ActionMessages actionMessages) throws ServiceException {
        WebProperties props = WebProperties.get(request);
        String emailAddress = StringUtils
                .nullable(dynaActionForm.getString("email"));
        // promo is true only when the eaemailflag value is exactly "on".
        boolean promo = StringUtils.nullable(
                dynaActionForm.getString("eaemailflag")).equals("on");

        if (!p_validate(request, props, actionMessages, emailAddress, promo)) {
            return;
        }

        // Changes are made on the clone() result, not on the object WebProperties returns; the
        // session is rebuilt from this account after the service call.
        MasterAccount account = (MasterAccount) props.getMasterAccount()
                .clone();

        // A blank address leaves the account's address unchanged, yet updateAccount and
        // setNewSession still run and no email is sent.
        if (emailAddress.length() > 0) {
            account.setEmailAddress(new EmailAddress(emailAddress));
        }

        try {
            AccountServiceSngl.get().updateAccount(account);
            // This runs only after updateAccount returns, so a validation or blocked-email failure
            // leaves the session as it was.
            SessionServiceSngl.get().setNewSession(account, request, response);
            if (emailAddress.length() > 0) {
                p_sendConfEmail(account, props);
            }
            // The field is cleared only on success; after a failure the typed address stays for
            // correction.
            dynaActionForm.set("email", "");
        } catch (ValidationException ve) {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
            StrutsPageUtils.convertVEC2AM(actionMessages, ve
                    .getValidationErrorContainer(), "errors");
            // A size of 1 means convertVEC2AM added nothing beyond "pageerror", so the exception
            // is logged rather than leaving a banner with no detail.
            if (actionMessages.size() == 1)
                GA.lab("validation error was missed", ve);
        } catch (UserException ue) {
            // Only EMAIL_BLOCKED is shown to the user, on the email field and in the summary;
            // other UserExceptions propagate.
            if (!ue.equals(UserException.EMAIL_BLOCKED))
                throw ue;
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
            actionMessages.add("email", ActionMessageRegistry.EMAIL_BLOCKED);
            actionMessages.add("errors", ActionMessageRegistry.EMAIL_BLOCKED);
        }
    }

    private boolean p_validate(HttpServletRequest request,
            WebProperties props, ActionMessages actionMessages,
            String emailAddress, boolean promo) {
        // The limit applies to the trimmed length: 256 characters fail with EMAIL_TOO_LONG, while
        // 255 pass.
        if (emailAddress.trim().length() > 255) {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
            actionMessages
                    .add("email", ActionMessageRegistry.EMAIL_TOO_LONG);
            actionMessages.add("errors",
                    ActionMessageRegistry.EMAIL_TOO_LONG);
            return false;
        }
        return true;
    }

    private void p_sendConfEmail(MasterAccount account, WebProperties props) {
        EmailData data = new EmailData();
        data.setSubjectKey("email.change.subject");
        data.setBodyKey("email.change.body");
        // Message arguments are the screen name followed by the new address, and the notice is
        // sent to that same address.
        data.setMsgArgs(new String[] {account.getScreenName().getName(), account.getEmailAddress().getEmail()});
        data.setEmailTo(account.getEmailAddress().getEmail());
        data.setEmailFrom(EmailSender.EMAIL_FROM);
        new EmailSender(data).send(WebServer.instance().getServletContext());
    }

    private void p_initPageVars(HttpServletRequest request, HttpServletResponse response,
            DynaActionForm dynaActionForm, ActionMessages actionMessages) throws ServiceException {
        WebProperties webProperties = WebProperties.get(request);
        request.setAttribute("ACTION_MESSAGES", actionMessages);
        request.setAttribute("emailAddress", webProperties.getAccount()
                .getEmailAddress());
        // Flags the address as unknown when the account has none or its email string is empty.
        if (webProperties.getAccount().getEmailAddress() == null
                || StringUtils.isEmpty(webProperties.getAccount()
                        .getEmailAddress().getEmail())) {
            request.setAttribute("emailAddressUnknown", true);
        }
        request.setAttribute("submitURL", request.getRequestURI());
    }
}
