/*
 * Lets the signed-in user set two security question and answer pairs. Every request first checks
 * whether both pairs are already stored; if so the forward becomes "no-edit" and a submit is
 * ignored. A "button1" submit validates the four fields, saves them as two new secrets on the
 * account, records a user event with the new questions and clears the form before forwarding to
 * "confirm-password". "button2" clears the form and forwards to "my-account", even when editing is
 * blocked. Messages and the submit URL are placed on the request every time.
 */
package com.d2.html.struts.account;

import com.d2.client.user.Account;
import com.d2.client.user.AccountSecret;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.AppId;
import com.d2.client.user.event.UserEvent;
import com.d2.client.user.event.UserEventServiceSngl;
import com.d2.client.user.event.UserEventSubType;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.util.StringUtils;
import com.d2.util.log.GlobalLog;
import com.d3.web.WebProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class EditQuestionAction
    extends Action
{


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception
    {
        ActionForward forward = super.execute(mapping, form, request, response);

        if (forward != null)
        {
            return forward;
        }

        DynaActionForm dynaActionForm = (DynaActionForm)form;

        forward = mapping.findForward("success");
        ActionMessages actionMessages = new ActionMessages();
     // Errors raised by this check go into the same messages, which also stops a later submit from
     // saving.
     boolean noEdit = hasQuestion(request,dynaActionForm,actionMessages);
     if(noEdit)
     {
         forward = mapping.findForward("no-edit");
     } 
        
        // Submit handling runs only when the account does not yet have both pairs.
        if (!noEdit && !StringUtils.isEmpty(dynaActionForm.getString("button1")))
        {
            dynaActionForm.set("button1", "");

            p_handleSubmit(request, dynaActionForm, actionMessages);

            if (actionMessages.isEmpty())
            {
                forward = mapping.findForward("confirm-password");
                // The event stores an empty old value and the two new questions; the answers are
                // not recorded.
                String[] data = getData(request, dynaActionForm,actionMessages);
                p_addEvent(request, 0,data);
                // Cleared after a successful save so the submitted answers are not shown again.
                p_clearForm(dynaActionForm);
            }
        }
        else if (!StringUtils.isEmpty(dynaActionForm.getString("button2")))
        {
            dynaActionForm.set("button2", "");
            forward = mapping.findForward("my-account");
            p_clearForm(dynaActionForm);
        }

        p_initPageVars(request, actionMessages);

        return forward;
    }

    /**
     * Builds the event's old and new values: the old value is always empty and the new one joins
     * the questions with "|", e.g. "Pet?|School?".
     */
    private String[] getData(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages) {
        String[] data = new String[2];
        String questiona = dynaActionForm.getString("secret_question_a");
        String questionb = dynaActionForm.getString("secret_question_b");
        String oldValue = "";
        String newValue = questiona+"|"+questionb;

        data[0] = oldValue;
        data[1] = newValue;
        return data;
    }
    
    /**
     * Returns true only when both secrets exist and none of their four values equals the empty
     * string; a validation failure adds a page error and returns false.
     */
    private boolean hasQuestion(HttpServletRequest request,DynaActionForm dynaActionForm,ActionMessages actionMessages) throws ServiceException{
        boolean returnFlag = false;
        WebProperties props = WebProperties.get(request);

        try {
            Account account = AccountServiceSngl.get()
                    .getAccount(props.getUserId());
            if (!account.getAccountSecret1().getSecretQuestion().equals("") && !account.getAccountSecret1().getSecretAnswer().equals("") &&
                !"".equals(account.getAccountSecret2().getSecretQuestion()) && !"".equals(account.getAccountSecret2().getSecretAnswer())) {
                returnFlag = true;
                }
        }
        catch (ValidationException ve) {
            actionMessages.add("pageerror",
                               ActionMessageRegistry.PAGE_ERROR);
            StrutsPageUtils.
                    convertVEC2AM(actionMessages,
                                  ve.getValidationErrorContainer(), "errors");
       }
       return returnFlag;
    }

    private void p_clearForm(DynaActionForm dynaActionForm)
    {
        dynaActionForm.set("screenname", "");
        dynaActionForm.set("secret_question_a", "");
        dynaActionForm.set("secret_question_b", "");
        dynaActionForm.set("secret_answer_a", "");
        dynaActionForm.set("secret_answer_b", "");
    }

    /**
     * Each missing value adds its own message; answers shorter than 6 bytes in the platform
     * default encoding are too short, e.g. "abc" is 3 bytes and fails.
     */
    private void p_handleSubmit(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
            throws ServiceException
    {
        WebProperties props = WebProperties.get(request);

        String questiona = dynaActionForm.getString("secret_question_a");
        String questionb = dynaActionForm.getString("secret_question_b");
        String answera = dynaActionForm.getString("secret_answer_a");
        String answerb = dynaActionForm.getString("secret_answer_b");

        if (StringUtils.isEmpty(questiona))
        {
            actionMessages.add("secret_question_a", ActionMessageRegistry.SECRET_QUESTION_A_MISSING);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_QUESTION_A_MISSING);
        }

        if (StringUtils.isEmpty(questionb))
        {
            actionMessages.add("secret_question_b", ActionMessageRegistry.SECRET_QUESTION_B_MISSING);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_QUESTION_B_MISSING);
        }

        if (StringUtils.isEmpty(answera))
        {
            actionMessages.add("secret_answer_a", ActionMessageRegistry.SECRET_ANSWER_A_MISSING);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_ANSWER_A_MISSING);
        }
        else if (answera.getBytes().length < 6)
        {
            actionMessages.add("secret_answer_a", ActionMessageRegistry.SECRET_ANSWER_A_TOOSHORT);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_ANSWER_A_TOOSHORT);
        }

        if (StringUtils.isEmpty(answerb))
        {
            actionMessages.add("secret_answer_b", ActionMessageRegistry.SECRET_ANSWER_B_MISSING);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_ANSWER_B_MISSING);
        }
        else if (answerb.getBytes().length < 6)
        {
            actionMessages.add("secret_answer_b", ActionMessageRegistry.SECRET_ANSWER_B_TOOSHORT);
            actionMessages.add("errors", ActionMessageRegistry.SECRET_ANSWER_B_TOOSHORT);
        }

        // Any error so far, including ones from hasQuestion, stops here before the account is read
        // or changed.
        if (!actionMessages.isEmpty())
        {
            return;
        }

        try
        {
            Account account = AccountServiceSngl.get().getAccount(props.getUserId());
            // Both secrets are replaced with new objects built from the form, so neither keeps its
            // earlier question or answer.
            AccountSecret secret1 = new AccountSecret();
            AccountSecret secret2 = new AccountSecret();
            secret1.setSecretQuestion(questiona);
            secret1.setSecretAnswer(answera);
            secret2.setSecretQuestion(questionb);
            secret2.setSecretAnswer(answerb);
            account.setAccountSecret1(secret1);
            account.setAccountSecret2(secret2);
            AccountServiceSngl.get().updateAccount(account);
        }
        catch (ValidationException ve)
        {
            actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
            StrutsPageUtils.convertVEC2AM(actionMessages, ve.getValidationErrorContainer(), "errors");
        }
    }

    private void p_initPageVars(HttpServletRequest request, ActionMessages actionMessages)
    {
        request.setAttribute("ACTION_MESSAGES", actionMessages);
        request.setAttribute("submitURL", request.getRequestURI());
    }

    /**
     * The state becomes the event's reason code, and the caller passes 0; a failure to record the
     * event is only written to the global log and never reaches the user.
     */
    private void p_addEvent(HttpServletRequest request, long state,String[] data)
    {
        WebProperties prop = WebProperties.get(request);

        UserEvent event = new UserEvent();
        event.setUserId(prop.getUserId());
        event.setCreateUserId(prop.getUserId());
        event.setEventSubType(UserEventSubType.SECOND_PASSWORD);
        event.setAppId(AppId.USER_SERVICE);
        event.setLinkId(null);
        event.setReasonCode(state);

        event.addDetail("Second Password",data[0],data[1]);

        try
        {
            UserEventServiceSngl.get().addEvent(event);
        }
        catch (ServiceException e)
        {
            GlobalLog.lm("EditQuestionAction: failed to log addEvent event for userId " + prop.getUserId() +
                         " due to " + e);
        }
    }
}
