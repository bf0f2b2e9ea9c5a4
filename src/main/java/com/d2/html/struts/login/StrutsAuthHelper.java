/*
 * Gives static login helpers to Struts actions. attemptAuth authenticates a screen name and
 * password in the MAIN namespace and returns the Account, or returns null after turning the
 * failure into ActionMessages, adding a rate-limit delay when too many passwords were invalid. On
 * success a caller passes the account to postLogin, which opens the session and writes the site
 * cookie. setWordVer keeps a WordVerification in the session and publishes its image URL, and
 * verifyWordVerification checks the user's answer against that session object.
 */
package com.d2.html.struts.login;

import com.d2.client.image.ImageServiceSngl;
import com.d2.client.user.Account;
import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserException;
import com.d2.client.user.auth.AuthServiceSngl;
import com.d2.client.user.auth.AuthStatusException;
import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.core.client.rate.DOSSafeDelay;
import com.d2.core.client.rate.RateCheckException;
import com.d2.core.client.service.ServiceException;
import com.d2.html.page.image.WordVerification;
import com.d2.html.page.image.WordVerificationImageNoParsPage;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.reg.BaseView;
import com.d2.html.util.ParamUtils;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d3.web.cookie.CookieUtils;
import com.d3.web.session.SessionServiceSngl;
import com.d3.web.url.QueryUrl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * Helps authentication in the struts framework.
 */
public class StrutsAuthHelper {
    private static final Log LOG = LogFactory.getLog(StrutsAuthHelper.class);

    /**
     * SiteRedirectAction writes this same cookie through getSiteCookieName, with the value taken
     * from ParamUtils.getSite.
     */
    private final static String SITE_COOKIE_NAME = "SSOT";

    public static String getSiteCookieName() {
        return SITE_COOKIE_NAME;
    }

    public static Account attemptAuth(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages) throws ServiceException {
        // A null group key means each error is filed only under its field name.
        return attemptAuth(request, dynaActionForm, actionMessages, null);
    }

    public static Account attemptAuth(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages, String groupKey) throws ServiceException {
        //Authenticate using screenname service
        String password = dynaActionForm.getString("password");

        // Reads the "screenname" and "password" form properties; getString on the DynaActionForm
        // supplies them as strings.
        return attemptAuth(request, dynaActionForm.getString("screenname"), password, actionMessages, groupKey);
    }

    public static Account attemptAuth(HttpServletRequest request, String screenname, String password, ActionMessages actionMessages, String groupKey) throws ServiceException {

        //Create a screen name object
        NameSpaceId nameSpaceId = NameSpaceId.MAIN;
        if (screenname == null) {
            // A null name becomes "" so a ScreenName can still be built, and a NOT_FOUND failure
            // is then reported as a required screenname.
            screenname = "";
        }
        ScreenName screenName = new ScreenName(nameSpaceId, screenname);

        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("attemptAuth: attempting auth of " + screenName.toString());
            }

            // Success returns the account directly; any UserException falls through to the error
            // handling and a null return.
            return AuthServiceSngl.get().authAccount(screenName, password, "");
        } catch (UserException ue) {
            // Only TOO_MANY_PASSWORDS_INVALID triggers the delay; every UserException, this one
            // included, is then mapped to messages.
            if (ue.equals(UserException.TOO_MANY_PASSWORDS_INVALID)) {
                try {

                    String log = "rate limiting: screenname/ip: ";

                    if (screenName.getName() != null) {
                        log += screenName.getName();
                    }

                    if (request != null && request.getRemoteAddr() != null) {
                        log += ":" + request.getRemoteAddr();
                    }

                    LOG.info(log);

                    if (request != null && request.getRemoteAddr() != null) {
                        DOSSafeDelay.delay(0L, screenName.getName() + request.getRemoteAddr());
                    }
                } catch (RateCheckException rce) {
                    LOG.debug("fast fail exception");
                }
            }
            p_handleUserException(ue, actionMessages, screenName, password, groupKey);            
        }
        // A null return means failure, and actionMessages then holds the reasons.
        return null;
    }

    /**
     * NOT_FOUND reports the screenname as required or invalid, plus a required password if that is
     * empty, and returns early so the status and rate checks are skipped. A bad or unavailable
     * password is reported as required when blank after trimming, otherwise as invalid.
     */
    private static void p_handleUserException(UserException ue, ActionMessages actionMessages, ScreenName screenName, String password, String inputErrorsKey) {
        LOG.debug("failure: " + ue.toString());
        if (ue.equals(UserException.NOT_FOUND)) {
            if (StringUtils.isEmpty(screenName.getName())) {
                p_addMessage(actionMessages, "screenname", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.SCREENNAME, ValidationFieldError.REQUIRED)), inputErrorsKey);
            } else {
                p_addMessage(actionMessages, "screenname", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.SCREENNAME,
                        ValidationFieldError.INVALID)), inputErrorsKey);
            }
            if (StringUtils.isEmpty(password)) {
                p_addMessage(actionMessages, "password", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.PASSWORD,
                        ValidationFieldError.REQUIRED)), inputErrorsKey);
            }
            return;
        } else if (ue.equals(UserException.PASSWORD_INVALID) || ue.equals(UserException.PASSWORD_NOT_AVAILABLE)) {
            if (password == null || StringUtils.isEmpty(password.trim())) {
                p_addMessage(actionMessages, "password", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.PASSWORD, ValidationFieldError.REQUIRED)), inputErrorsKey);
            } else {
                p_addMessage(actionMessages, "password", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.PASSWORD, ValidationFieldError.INVALID)), inputErrorsKey);
            }
        }
        if (ue instanceof AuthStatusException) {
            // A status failure whose reason is a parents request gets its own message; any other
            // status reason reports the screenname as disabled.
            if (((AuthStatusException) ue).getAccountStatusReasonCode().equals(AccountStatusReasonCode.PARENTS_REQUEST)) {
                p_addMessage(actionMessages, "screenname", ActionMessageRegistry.DISABLED_PARENTS, inputErrorsKey);
            } else {
                p_addMessage(actionMessages, "screenname", ActionMessageRegistry.getActionMessageFromVE(new ValidationError(ValidationField.SCREENNAME, ValidationFieldError.DISABLED)), inputErrorsKey);
            }
        }

        if (ue.equals(UserException.TOO_MANY_PASSWORDS_INVALID)) {
            // Filed under the key "dummy" rather than a real field name.
            p_addMessage(actionMessages, "dummy", ActionMessageRegistry.TOO_MANY_PASSWORDS_INVALID, inputErrorsKey);
        }
    }

    private static void p_addMessage(ActionMessages actionMessages, String inputName, ActionMessage actionMessage, String inputErrorsKey) {
        // With a group key, the same message is added twice: once under the field name and once
        // under the group key.
        actionMessages.add(inputName, actionMessage);
        if (inputErrorsKey != null) {
            actionMessages.add(inputErrorsKey, actionMessage);
        }

    }

    // This method indicates whether or not login was successful
    public static boolean postLogin(HttpServletRequest request, HttpServletResponse response, Account account) throws ServiceException {

        // Set the account into the session
        if (SessionServiceSngl.get().setNewSession(account, request, response) == null) {
            // Failure to create the session returns before the cookie is written or the namespace
            // flag is removed.
            return false;
        }

        // Set the site cookie
        CookieUtils.setCookie(StrutsAuthHelper.getSiteCookieName(), ParamUtils.getSite(request), CookieUtils.COOKIE_PATH, null, response);

        // Remove the NameSpaceId flag
        request.getSession().removeAttribute("namespace_id");

        // Returned only after the session, the site cookie and the namespace flag removal have all
        // been handled.
        return true;
    }

    /**
     * Sets the request attribute "namespace_id" by priority: the extra parameter, then the request
     * parameter, then MAIN. For example, a parameter "a" with an extra parameter "b" gives "b".
     */
    public static void populateNameSpaceId(HttpServletRequest request) {

        String nameSpace = NameSpaceId.MAIN.getId();

        String nameSpaceIdParameter = request.getParameter("namespace_id");
        if (!StringUtils.isEmpty(nameSpaceIdParameter)) {
            nameSpace = nameSpaceIdParameter;
        } 

        String entryParam = BaseView.getExtraParameter(request, "namespace_id");
        if (!StringUtils.isEmpty(entryParam)) {
            nameSpace = entryParam;
        }
        request.setAttribute("namespace_id", nameSpace);

    }

    public static void setWordVer(HttpServletRequest request) {
        // One WordVerification object is kept per session and reused across calls.
        WordVerification wordVerification = (WordVerification) request.getSession().getAttribute("wordVerification");

        QueryUrl queryUrl = new QueryUrl(WordVerificationImageNoParsPage.getUrl());
        if (wordVerification == null) {
            try {
                wordVerification = new WordVerification();
                request.getSession().setAttribute("wordVerification", wordVerification);
            } catch (ServiceException e) {
                // A creation failure is only logged, so the session stays without a
                // WordVerification and the image URL below is still set.
                GA.lan("Unable to create new WordVerification, check that Image Service is running.", e);
            }
        }

        // The URL is the image page address with no query parameters added.
        request.setAttribute("wordVerificationURL", queryUrl.toString());
    }

    /**
     * Adds any errors to the messages passed in and returns that same object. A null challenge or
     * an empty answer is reported as required, and a wrong answer as invalid. Each error is filed
     * under both "wordverresponse" and "errors".
     */
    public static ActionMessages verifyWordVerification(ActionMessages actionMessages, DynaActionForm dynaActionForm, WordVerification wordVerification) throws ServiceException {
        // retrieve WordVerification object and check if != null
        if (wordVerification == null) {
            LOG.debug("verifyWordVerification(): wordVerification arg is null");
            actionMessages.add("wordverresponse", ActionMessageRegistry.WORDVER_REQUIRED);
            actionMessages.add("errors", ActionMessageRegistry.WORDVER_REQUIRED);
            return actionMessages;
        }

        // retrieve user-entered word from dynaActionForm check if not empty
        String response = dynaActionForm.getString("wordverresponse");
        if (StringUtils.isEmpty(response)) {
            LOG.debug("verifyWordVerification(): word response is empty");
            actionMessages.add("wordverresponse", ActionMessageRegistry.WORDVER_REQUIRED);
            actionMessages.add("errors", ActionMessageRegistry.WORDVER_REQUIRED);
            return actionMessages;
        }

        // retrieve server-side word and check it against the entered word
        String wordChallenge = wordVerification.getWord();
        LOG.debug("verifyWordVerification(): calling ImageService.doWordVerificationCheck(" + wordChallenge + ", " + response + ")");
        // The comparison is done by the image service; a ServiceException from it propagates to
        // the caller.
        if (!ImageServiceSngl.get().doWordVerificationCheck(wordChallenge, response)) {
            LOG.info("verifyWordVerification(): call to ImageService.doWordVerificationCheck Failed with an invalid word.");
            actionMessages.add("wordverresponse", ActionMessageRegistry.WORDVER_INVALID);
            actionMessages.add("errors", ActionMessageRegistry.WORDVER_INVALID);
        }
        return actionMessages;
    }

}
