/*
 * Changes the logged-in user's password from a form that asks for the current password, the new
 * one and a confirmation. execute dispatches on button1 (save) or button2 (cancel). p_handleSubmit
 * checks the new password locally, then calls changePassword with the typed old password. Success
 * leads to the confirm-password forward and cancel to an account page chosen from the request URI;
 * every path stores the messages and submitURL through p_initPageVars.
 */
package com.d2.html.struts.account;

import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.util.StringUtils;
import com.d3.web.WebProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class EditPasswordAction extends Action {

    /* (non-Javadoc)
     * @see org.apache.struts.action.Action#execute(
     *  org.apache.struts.action.ActionMapping,
     *  org.apache.struts.action.ActionForm,
     *  javax.servlet.http.HttpServletRequest,
     *  javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response)
    throws Exception {
        // A non-null forward from the Struts base class ends the request before the form is read.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null) {
            return forward;
        }

        DynaActionForm dynaActionForm = (DynaActionForm) form;
        // "success" redisplays the form and is kept when a check fails or no button was pressed.
        forward = mapping.findForward("success");

        ActionMessages actionMessages = new ActionMessages();

        if (!StringUtils.isEmpty(dynaActionForm.getString("button1")))
        {
            // Blanking the button first keeps a redisplay of the same form bean from being read as
            // another save.
            dynaActionForm.set("button1", "");
            p_handleSubmit(request, dynaActionForm, actionMessages);
            if(actionMessages.isEmpty())
            {
                forward = mapping.findForward("confirm-password");
                // The password fields are blanked only after a successful change; after a failure
                // they keep what was typed.
                p_clearForm(dynaActionForm);
            }
        }
        else if (!StringUtils.isEmpty(dynaActionForm.getString("button2")))
        {
            dynaActionForm.set("button2", "");
            String submitURI = request.getRequestURI();
            // indexOf gives -1 when "global" is absent. For example, "/global/password.do" gives 1
            // and leads to my-account, while "/account/password.do" gives -1 and leads to
            // my-function.
            if(submitURI.indexOf("global")>0) 
            {
                forward = mapping.findForward("my-account");
            }
            else
            {
                forward = mapping.findForward("my-function");
            }
            p_clearForm(dynaActionForm);
        }

        p_initPageVars(request, actionMessages);

        return forward;
    }

    private void p_clearForm(DynaActionForm dynaActionForm) {
        dynaActionForm.set("old_password", "");
        dynaActionForm.set("password", "");
        dynaActionForm.set("password_confirm", "");
    }

    /**
     * Checks run in order and stop at the first failure: empty, shorter than 6, equal to the
     * screen name, then not matching the confirmation. Each failure adds "pageerror", a summary
     * under "errors" and a message under the affected fields. For example, "12345" has 5
     * characters and fails as too short, while "123456" passes that check.
     */
    private void p_handleSubmit(HttpServletRequest request,
            DynaActionForm dynaActionForm, ActionMessages actionMessages) throws ServiceException {
        WebProperties props = WebProperties.get(request);
        String oldPassword = dynaActionForm.getString("old_password");
        String newPassword = dynaActionForm.getString("password");
        String newPassword2 = dynaActionForm.getString("password_confirm");

        if (StringUtils.isEmpty(newPassword))
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);    
            actionMessages.add("errors", ActionMessageRegistry.PASSWORD_INVALID);
            actionMessages.add("password",  ActionMessageRegistry.PASSWORD_INVALID);    
            return;
        }
        else if (newPassword.length() < 6)
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);    
            actionMessages.add("errors", ActionMessageRegistry.PASSWORD_TOO_SHORT);    
            actionMessages.add("password", ActionMessageRegistry.PASSWORD_TOO_SHORT);
            actionMessages.add("password_confirm", ActionMessageRegistry.PASSWORD_TOO_SHORT);    
            return;
        }
        else if (props.getScreenName().getName().equals(newPassword))
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);    
            actionMessages.add("errors", ActionMessageRegistry.PASSWORD_SCREENNAME);    
            actionMessages.add("password",  ActionMessageRegistry.PASSWORD_SCREENNAME);    
            actionMessages.add("password_confirm",  ActionMessageRegistry.PASSWORD_SCREENNAME);    
            return;
        }
        else if (!newPassword2.equals(newPassword))
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);    
            actionMessages.add("errors", ActionMessageRegistry.PASSWORD_MATCH);
            actionMessages.add("password", ActionMessageRegistry.PASSWORD_MATCH);
            actionMessages.add("password_confirm", ActionMessageRegistry.PASSWORD_MATCH); 
            return;
        }
        try
        {
            AccountServiceSngl.get().changePassword(props.getUserId(), oldPassword, newPassword);

        }
        catch(ValidationException ve)
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);    
            // Validation failures from the service are turned into messages under "errors", next
            // to the page banner.
            StrutsPageUtils.convertVEC2AM(actionMessages, ve.getValidationErrorContainer(), "errors");
        }
        catch (UserException ue)
        {
            // Only PASSWORD_INVALID from changePassword is shown, as OLD_PASSWORD_INVALID on the
            // old_password field; other UserExceptions propagate out of execute.
            if(!ue.equals(UserException.PASSWORD_INVALID))
                throw ue;              
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
            actionMessages.add("errors", ActionMessageRegistry.OLD_PASSWORD_INVALID);
            actionMessages.add("old_password", ActionMessageRegistry.OLD_PASSWORD_INVALID);
        }
    }

    private void p_initPageVars(HttpServletRequest request, ActionMessages actionMessages) 
    {
        request.setAttribute("ACTION_MESSAGES", actionMessages);
        // submitURL lets the page post back to the URI it was served from, which also keeps the
        // "global" routing used on cancel.
        request.setAttribute("submitURL", request.getRequestURI());
    }
}
