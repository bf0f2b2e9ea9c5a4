package com.d2.html.page.common.account;

import com.d2.client.user.Account;
import com.d2.client.user.Gender;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.core.client.service.ServiceException;
import com.d2.html.pars.MsgContainer;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.action.BaseActionMapping;
import com.d2.util.StringUtils;
import com.d2.web.core.account.AccountRequest;
import com.d2.web.core.account.AccountValidationFlags;

import java.util.Calendar;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Validation helpers for account requests.
 */
public class AccountRequestValidator {

    private static final Log LOG = LogFactory.getLog(AccountRequestValidator.class);

    /**
     * Verifies the account
     *
     * @param flags        the flags
     * @param account      the account to verify
     * @param errors       the errors
     * @param params       the request parameters
     * @return the validation error container
     */
    public static ValidationErrorContainer doAccountValidation(final AccountValidationFlags flags,
                                                               final Account account,
                                                               final ValidationErrorContainer errors,
                                                               final Map params) {
        // The zip check applies only to a MasterAccount. Only a zip that is non-null here but
        // empty once whitespace is removed is reported as REQUIRED.
        if (flags.isVerifyZip()) {
            if (account instanceof MasterAccount) {
                MasterAccount ma = (MasterAccount) account;
                // getAddress is used here, not getAddressNonNull, so the account must carry an
                // address.
                String zip = StringUtils.nullable(ma.getAddress().getPostalCode());
                if (zip != null) {

                    zip = StringUtils.removeWhiteSpace(zip);
                    if (zip.length() < 1) {
                        final ValidationError error = new ValidationError(ValidationField.ACCOUNT_ADDRESS_ZIP, ValidationFieldError.REQUIRED);
                        errors.add(error);
                    }
                }
            }
        }

        if (flags.isVerifyGender()) {
            final Gender gender = account.getGender();
            // Both a null gender and UNKNOWN are rejected. UNKNOWN is what AccountRebuilder stores
            // when the gender parameter is blank.
            if (gender == null || gender == Gender.UNKNOWN) {
                final ValidationError error = new ValidationError(ValidationField.ACCOUNT_GENDER, ValidationFieldError.INVALID);
                errors.add(error);
            }
        }

        if (flags.isEnforceNoneEmptyEmail()) {
            // A missing email object and an empty email string both count as REQUIRED.
            if (account.getEmailAddress() == null || StringUtils.isEmpty(account.getEmailAddress().getEmail())) {
                final ValidationError error = new ValidationError(ValidationField.ACCOUNT_EMAILADDRESS, ValidationFieldError.REQUIRED);
                errors.add(error);
            }
        }
        // The container that was passed in is returned, with any new errors appended to it.
        return errors;
    }

    /**
     * True only for a parseable year less than 100 years before the current one. If the current
     * year is Y, then Y-99 passes and Y-100 fails. Future years also pass, because the difference
     * is negative. Non-numeric input is false.
     */
    private static boolean p_isRealistic(final String year) {
        //**Basics**//
        final Calendar calCurrent = Calendar.getInstance();
        final int yearCurrent = calCurrent.get(Calendar.YEAR);

        try {                                //**Spin**//
            final int yearDate = Integer.parseInt(year);
            return yearCurrent - yearDate < 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Verifies the passwords on a masteraccount.
     *
     * @param params
     * @param messages accumulator
     * @return the messages
     */
    public static ActionMessages verifyPasswordsMatch(Map params, ActionMessages messages) {
        String screenname = (String) params.get("screenname");
        String password1 = (String) params.get("password");
        String password2 = (String) params.get("password_confirm");

        //**Verify and update an error if needed. **//
        if (password1 != null && password2 != null && !password1.equals(password2)) {
            messages.add("errors", ActionMessageRegistry.PASSWORD_MATCH);
            messages.add("password", ActionMessageRegistry.PASSWORD_MATCH);
            messages.add("password_confirm", ActionMessageRegistry.PASSWORD_MATCH);
        }

        // Only the first password is compared with the screenname. A null screenname never
        // matches.
        if (password1 != null && password2 != null && password1.equals(screenname)) {
            messages.add("errors", ActionMessageRegistry.PASSWORD_MATCH_SCREENNAME);
            messages.add("screenname", ActionMessageRegistry.PASSWORD_MATCH_SCREENNAME);
            messages.add("password", ActionMessageRegistry.PASSWORD_MATCH_SCREENNAME);
        }

        return messages;
    }

    /**
     * Currently performs no checks; returns the messages unchanged.
     *
     * @param acct
     * @param messages accumulator
     * @return the messages
     */
    public static ActionMessages verifyAges(MasterAccount acct, ActionMessages messages) {
        return messages;
    }

    /**
     * Verifies the screenname accumulation
     *
     * @param request
     * @param accum accumulator
     * @return the messages
     */
    public static ActionMessages checkScreenname(HttpServletRequest request, CreateAccountRequest createAccount, ActionMessages accum, BaseActionMapping mapping) {
        // Skip if an error is already set for the screenname
        if (StrutsPageUtils.isErrorSet(accum, "screenname")) {
            return accum;
        }

        // The built account's screenname is checked before the raw parameter. The first hit
        // returns, so SCREENNAME_SPACES is added only once.
        if (createAccount.getAccountToCreate().getScreenName().getName().indexOf(" ") >= 0) {
            accum.add("screenname", ActionMessageRegistry.SCREENNAME_SPACES);
            accum.add("errors", ActionMessageRegistry.SCREENNAME_SPACES);
            return accum;
        }
        // One more sanity check if for some reason account is screwed up
        if (request.getParameter("screenname").indexOf(" ") >= 0) {
            accum.add("screenname", ActionMessageRegistry.SCREENNAME_SPACES);
            accum.add("errors", ActionMessageRegistry.SCREENNAME_SPACES);
            return accum;
        }

        return accum;
    }

    /**
     * Verifies the realname
     *
     * @param request
     * @param accum accumulator
     * @return the messages
     */
    public static ActionMessages checkRealname(HttpServletRequest request, CreateAccountRequest createAccount,
                                               ActionMessages accum, BaseActionMapping mapping) {

        // Already had an error do not try and set this since it may throw an NPE
        if (StrutsPageUtils.isErrorSet(accum, "real_name")) {
            return accum;
        } else if ((createAccount.getAccountToCreate().getRealName() != null) &&
                (createAccount.getAccountToCreate().getRealName().getName() != null) &&
                (createAccount.getAccountToCreate().getRealName().getName().indexOf(" ") < 0)) {
            return accum;
        } else {
            // Reached for a missing real name or a null name as well as for one with a space. All
            // three cases report REALNAME_SPACES.
            accum.add("real_name", ActionMessageRegistry.REALNAME_SPACES);
            accum.add("errors", ActionMessageRegistry.REALNAME_SPACES);
            return accum;
        }
    }

    /**
     * Verifies the sid
     *
     * @param request
     * @param accum accumulator
     * @return the messages
     */
    public static ActionMessages checkSid(HttpServletRequest request, CreateAccountRequest createAccount, ActionMessages accum, BaseActionMapping mapping) {

        // Already had an error do not try and set this since it may throw an NPE
        if (StrutsPageUtils.isErrorSet(accum, "account_sid")) {
            return accum;
        } else if ((createAccount.getAccountToCreate().getAccountSID() != null) &&
                (createAccount.getAccountToCreate().getAccountSID().getSid() != null) &&
                (!createAccount.getAccountToCreate().getAccountSID().getSid().toString().equals("0")) &&
                (createAccount.getAccountToCreate().getAccountSID().getSid().toString().indexOf(" ") < 0)) {
            return accum;
        } else {
            // Reached when the sid object is missing, its value is null, it renders as "0", or it
            // contains a space.
            accum.add("account_sid", ActionMessageRegistry.SID_SPACES);
            accum.add("errors", ActionMessageRegistry.SID_SPACES);
            return accum;
        }
    }

    /**
     * Handle a User exception, accumulate errors into this result
     *
     * @param request
     * @param ue
     * @param accum
     */
    public static void handleUserException(HttpServletRequest request, UserException ue, ActionMessages accum,
                                           AccountRequest accountRequest, BaseActionMapping mapping) {

        // EMAIL_BLOCKED is tied to the email field. ACCOUNT_IN_USE on a create request leads to
        // screenname suggestions. Every other exception is turned into messages through
        // MsgContainer. The exception is logged as an error in every case.
        if (ue.equals(UserException.EMAIL_BLOCKED)) {
            accum.add("email", ActionMessageRegistry.EMAIL_BLOCKED);
            accum.add("errors", ActionMessageRegistry.EMAIL_BLOCKED);
        } else {
            //TODO- check the REG- error codes
            if (accountRequest instanceof CreateAccountRequest && ue.equals(UserException.ACCOUNT_IN_USE)) {
                handleAccountInUseSuggest(request, accum, (CreateAccountRequest) accountRequest, mapping);
            } else {
                final MsgContainer msgContainer = new MsgContainer();
                msgContainer.add(ue);
                accum.add(StrutsPageUtils.createActionMessages(msgContainer));
            }
        }
        LOG.error("AccountRequestValidator:UserException creating account:", ue);
    }

    /**
     * Handles when a user is creating a new account, and the screenname is already taken. Gets
     * suggestions from the user service, and returns the current form back with error messages.
     *
     * @param request
     * @param accumulation
     */
    public static ActionMessages handleAccountInUseSuggest(HttpServletRequest request,
                                                           ActionMessages accumulation,
                                                           CreateAccountRequest createAccount,
                                                           BaseActionMapping mapping) {
        // CHOOSE_SCREENNAME is added even when suggestions cannot be fetched. A ServiceException
        // leaves the "suggestions" session attribute unset.
        final ActionMessage message =
                new ActionMessage(ActionMessageRegistry.CHOOSE_SCREENNAME.getKey());
        accumulation.add("screenname", message);
        accumulation.add("errors", message);
        try {
            StrutsPageUtils.setSessionAttribute(request, "suggestions", createAccount.getForceSuggestedScreenNames());
        } catch (ServiceException e) {
        }
        return accumulation;
    }
}
