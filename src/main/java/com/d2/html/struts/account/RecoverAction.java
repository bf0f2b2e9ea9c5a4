/*
 * Drives a forgotten-password and forgotten-screen-name form. execute branches on the submitted
 * fields: a login_newword value of "1" discards the session's verification word, a button3 value
 * of "button1" runs the password flow, and "button2" runs the screen-name flow. Each flow fills
 * one ActionMessages with field and summary errors, including the word-verification check, and an
 * empty result switches the forward. After a successful password check the account is looked up
 * again and passed to StrutsAuthHelper.postLogin, and each request ends by publishing the messages
 * and calling StrutsAuthHelper.setWordVer.
 */
package com.d2.html.struts.account;

import com.d2.client.user.Account;
import com.d2.client.user.AccountSecret;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserException;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.page.image.WordVerification;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.login.StrutsAuthHelper;
import com.d2.util.StringUtils;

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

/**
 * RecoverAction
 */
public class RecoverAction extends Action {
    /**
     * Constructor for RecoverAction.
     */
    public RecoverAction() {
        super();
    }

    /**
     * Execute Recover action.
     *
     * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm,
     *      HttpServletRequest, HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception {
        // The base Struts Action.execute returns null, so control normally continues; a non-null
        // forward ends the request here.
        ActionForward fwd = super.execute(mapping, form, request, response);
        if (fwd != null) {
            return fwd;
        }
        // ---
        // Initialize
        // ---
        DynaActionForm df = (DynaActionForm) form;
        // Unless a flow succeeds, the request ends at the "success" forward with whatever messages
        // were collected.
        fwd = mapping.findForward("success");
        ActionMessages errors = new ActionMessages();

        // ---
        // Process request

        // ---

        String command = df.getString("button3");
        String button = df.getString("login_newword");
        Account account = null;
        // A new-word request is checked first, so it wins over any button3 value and neither
        // recovery flow runs.
        if (button != null && button.equals("1")) {
            request.getSession().removeAttribute("wordVerification");
            df.set("login_newword", "");
        } else if (command.equalsIgnoreCase("button1")) {// recover password
            df.set("button1", "");
            df.set("button3", "");
            this.p_processRecoverPassword(request, df, errors);
            if (errors.isEmpty()) {
                // The account is fetched again only after the password flow reported no errors,
                // meaning the screen name, both secret pairs and the verification word all
                // matched; it is used below to log the user in.
                account = this.p_findAccount(request, df, errors);
                fwd = mapping.findForward("allow-edit-password");
            } else {
                // A failed password attempt discards the verification word so a retry must pass a
                // new one; the screen-name flow keeps it on failure.
                request.getSession().removeAttribute("wordVerification");
                df.set("login_newword", "");
            }
        } else if (command.equalsIgnoreCase("button2")) {
            df.set("button2", "");
            df.set("button3", "");
            this.p_processRecoverScreenName(request, df, errors);
            if (errors.isEmpty()) {
                fwd = mapping.findForward("confirm-screenname");
            }
        }
        // ---
        // Set request attributes

        // ---
        request.setAttribute("ACTION_MESSAGES", errors);
        // account is non-null only after a successful password recovery, so only that path logs
        // the user in.
        if (account != null) {
            StrutsAuthHelper.postLogin(request, response, account);
        }
        // Runs on every path, including failures and new-word requests.
        StrutsAuthHelper.setWordVer(request);
        return fwd;
    }

    /**
     * Resolves the form's screen name in the default namespace to a user id and then to an
     * account; exceptions from either lookup reach the caller.
     */
    private Account p_findAccount(HttpServletRequest request, DynaActionForm df, ActionMessages errors) throws ServiceException {
        String name = StringUtils.nullable(df.getString("screenname"));
        ScreenName screenName = new ScreenName(NameSpaceId.DEFAULT_NS, name);
        UserId userId = AccountServiceSngl.get().getUserId(screenName);
        return AccountServiceSngl.get().getAccount(userId);
    }

    /**
     * 处理忘记密码流程
     *
     * @param request
     * @param df
     * @param errors
     * @throws ServiceException
     */
    private void p_processRecoverPassword(HttpServletRequest request, DynaActionForm df, ActionMessages errors) throws ServiceException {
        String name = StringUtils.nullable(df.getString("screenname"));
        String sques_a = df.getString("secret_question_a");
        String sques_b = df.getString("secret_question_b");
        String sans_a = df.getString("secret_answer_a");
        String sans_b = df.getString("secret_answer_b");
        // Every check runs regardless of earlier failures, so all missing fields are reported
        // together; each message is added under its field key and again under "errors" for the
        // page summary.
        if (StringUtils.isEmpty(name)) {
            errors.add("screenname", ActionMessageRegistry.SCREENNAME_REQUIRED);
            errors.add("errors", ActionMessageRegistry.SCREENNAME_REQUIRED);
        }
        if (StringUtils.isEmpty(sques_a)) {
            errors.add("secret_question_a", ActionMessageRegistry.SECRET_QUESTION_A_MISSING);
            errors.add("errors", ActionMessageRegistry.SECRET_QUESTION_A_MISSING);
        }
        if (StringUtils.isEmpty(sques_b)) {
            errors.add("secret_question_b", ActionMessageRegistry.SECRET_QUESTION_B_MISSING);

            errors.add("errors", ActionMessageRegistry.SECRET_QUESTION_B_MISSING);
        }
        if (StringUtils.isEmpty(sans_a)) {
            errors.add("secret_answer_a", ActionMessageRegistry.SECRET_ANSWER_A_MISSING);
            errors.add("errors", ActionMessageRegistry.SECRET_ANSWER_A_MISSING);
        }
        if (StringUtils.isEmpty(sans_b)) {
            errors.add("secret_answer_b", ActionMessageRegistry.SECRET_ANSWER_B_MISSING);
            errors.add("errors", ActionMessageRegistry.SECRET_ANSWER_B_MISSING);
        }
        // The verification word is checked even when fields are missing, so its message joins the
        // others in one response.
        WordVerification word = (WordVerification) StrutsPageUtils.getSessionAttribute(request, "wordVerification");
        Log log = LogFactory.getLog(this.getClass());
        log.info("WordVerification from session is " + (word != null ? "present" : "null"));
        errors = StrutsAuthHelper.verifyWordVerification(errors, df, word);
        // return if error exist
        if (!errors.isEmpty()) {
            return;
        }

        AccountSecret secret_a = new AccountSecret();
        AccountSecret secret_b = new AccountSecret();
        // Question a with answer a is compared against the account's first secret and b against
        // the second via AccountSecret.equals, so swapping the two pairs fails the check.
        secret_a.setSecretQuestion(sques_a);
        secret_a.setSecretAnswer(sans_a);
        secret_b.setSecretQuestion(sques_b);
        secret_b.setSecretAnswer(sans_b);
        Account account = null;
        // A lookup that throws UserException leaves account null, which is then reported as
        // ACCOUNT_NOT_FOUND.
        try {
            account = p_findAccount(request, df, errors);
        } catch (UserException ue) {
            // no such screen name
        }
        if (account == null) {
            errors.add("screenname", ActionMessageRegistry.ACCOUNT_NOT_FOUND);
            errors.add("errors", ActionMessageRegistry.ACCOUNT_NOT_FOUND);
        } else if (!secret_a.equals(account.getAccountSecret1()) || !secret_b.equals(account.getAccountSecret2())) {
            errors.add("secret_answer_a", ActionMessageRegistry.DOUBLE_CHECK);
            errors.add("errors", ActionMessageRegistry.DOUBLE_CHECK);
        }
    }

    /**
     * 忘记用户名流程
     *
     * @param request
     * @param df
     * @param errors
     * @throws ServiceException
     */
    private void p_processRecoverScreenName(HttpServletRequest request, DynaActionForm df, ActionMessages errors) throws ServiceException {
        String emailAddress = StringUtils.nullable(df.getString("email"));
        String screenname = StringUtils.nullable(df.getString("screenname"));

        // Both required fields are checked before the word, so every missing value appears in one
        // response.
        if (screenname.length() < 1) {
            errors.add("screenname", ActionMessageRegistry.SCREENNAME_REQUIRED);
            errors.add("errors", ActionMessageRegistry.SCREENNAME_REQUIRED);
        }

        if (emailAddress.length() < 1) {
            errors.add("email", ActionMessageRegistry.EMAIL_REQUIRED);
            errors.add("errors", ActionMessageRegistry.EMAIL_REQUIRED);
        }
        // validate verification word
        WordVerification word = (WordVerification) StrutsPageUtils.getSessionAttribute(request, "wordVerification");
        Log log = LogFactory.getLog(this.getClass());
        log.info("WordVerification from session is " + (word != null ? "present" : "null"));
        // With no errors this method returns without further work, and execute then forwards to
        // confirm-screenname.
        errors = StrutsAuthHelper.verifyWordVerification(errors, df, word);
        // return if error exist
        if (!errors.isEmpty()) {
            return;
        }

    }
}
