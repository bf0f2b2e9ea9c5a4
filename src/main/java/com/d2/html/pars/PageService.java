package com.d2.html.pars;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.AccountStatus;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.ScreenName;
import com.d2.client.user.ScreenNameGeneratorId;
import com.d2.client.user.UserException;
import com.d2.client.user.auth.AuthServiceSngl;
import com.d2.client.userprops.UserProperty;
import com.d2.client.userprops.UserPropertyServiceSngl;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.Site;
import com.d2.core.client.rate.DOSSafeDelay;
import com.d2.core.client.rate.RateCheckException;
import com.d2.core.client.service.ServiceException;
import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.log.GlobalLog;

import javax.servlet.http.HttpServletRequest;

/**
 * Facade
 */

public class PageService {

    /**
     * Delay passed to DOSSafeDelay after too many bad passwords. It stays 0 when the property is
     * absent.
     */
    private static int g_rateLimitDelay = 0;
    
    static {
        PropsFile envProps = Props.instance().getEnvProps();
        String delay = envProps.get("ratelimit.login.delay");

        if ( delay != null ) {
            // A non-numeric value throws NumberFormatException during class initialisation, which
            // makes PageService unusable.
            PageService.g_rateLimitDelay = Integer.parseInt(delay);
        }
    }

    /**
     * very simple login page. e.g. no remember me checkbox
     * @param loginInfo
     * @param res
     * @param ignoreAcctStatus pass false when you don't want pages with inactive AccountStatus
     * @return final authenticated account
     */
    public Account login(LoginInfo loginInfo, MsgContainer res, boolean ignoreAcctStatus, Site site) {

        Account account = null;
        String loginName = loginInfo.getLoginName();
        String clientIp = loginInfo.getClientIp();

        try {
            account = AuthServiceSngl.get().authAccount(loginName, loginInfo.getNameSpaceId(), loginInfo.getPassword(), "");
        }

        catch (UserException e) {
            // With ignoreAcctStatus false, a deactivated, disabled or pending account is not an
            // error. Only the status is stored, and the caller checks isAccountInactive.
            // validateLogin passes true, so it always reports these as errors.
            if (ignoreAcctStatus || AccountStatus.UNKNOWN == p_getAccountStatus(e))
            {
                GlobalLog.lh("PageService.validateLogin: error = " + e);
                res.add(e);

                if( e.equals(UserException.TOO_MANY_PASSWORDS_INVALID) ) {
                    try {
                        // try to rate limit the user
                        GlobalLog.lh("PageService.validateLogin: rate limiting " + 
                                loginName + ":" + loginInfo.getNameSpaceId() + "--" + clientIp );
                        
                        // Delay is keyed by login name joined with client IP, so the same name
                        // from another IP is tracked separately.
                        DOSSafeDelay.delay(PageService.g_rateLimitDelay, loginName + clientIp);
                    }
                    catch(RateCheckException rce) {
                        // The message key was already added above, so a failed rate check only
                        // logs.
                        GlobalLog.lh("PageService.validateLogin: fast fail exception");
                    }
                } 
            } else
            {
                // MsgContainer is not in error - it's not populated with specific msgs and we rely on the UI showing the inactive status to the user
                res.setAccountStatus(p_getAccountStatus(e));
                // Returns null without marking loginInfo valid or setting its account.
                return account;
            }
        }
        catch (ServiceException se) {
            GlobalLog.lh("PageService.validateLogin: error = " + se);
            res.add(se);
        }

        //
        // sanity check, probably a bug in the VM if we get here
        // TODO: change this to an exception
        //
        if (!res.isInError() && account == null) {
            res.addMsgKey("ACCT_IS_NULL");
        }

        // Any error already in res, including one from before this call, keeps loginInfo invalid.
        if (!res.isInError()) {
            loginInfo.setValid(true);
            loginInfo.setAccount(account);
        }

        return account;
    }

    /**
     * very simple login validation page.
     * Does some simple input validation and then authenticates the user.
     *
     * @return  MsgContainer holding the result of the validation and login
     */
    public MsgContainer validateLogin(LoginInfo loginInfo, Site site)
    {
        MsgContainer res = new MsgContainer();
        p_validateLoginInput(loginInfo, res);

        //
        // if client sends bad input we don't bother validating them all the way
        //
        if (res.isInError()) {
            return res;
        }

        login(loginInfo, res, true, site);

        return res;
    }

    /**
     * p_clientValidate.xyz methods check to see if the input UI is from the client. For eg.
     * They check to see if the email address has a valid format or the like
     *
     * @param loginInfo
     * @param res
     * @return the same object passed in.
     */
    private MsgContainer p_validateLoginInput(LoginInfo loginInfo, MsgContainer res)
    {
        // An already-valid loginInfo skips the empty checks but is still authenticated again by
        // validateLogin.
        if (loginInfo.isValid()) {
            return res;
        }

        p_clientValidateLoginName(loginInfo.getLoginName(), res);
        p_clientValidatePwd(loginInfo.getPassword(), res);

        return res;
    }

    /**
     * this method validates the account information and creates the account. It also sets up the
     * default generic user properties. It will prompt the caller if they need to suggest an alternate
     * screenname for registration.
     */
    public MsgContainer addAccount(HttpServletRequest request, SignupAcctInfo signupAcctInfo) {

        MsgContainer res = new MsgContainer();
        MasterAccount masterAccount = signupAcctInfo.getAccount();

        // account category is required
        if (masterAccount.getAccountCategory() == null || masterAccount.getAccountCategory() == AccountCategory.UNKNOWN) {
            // Checked before any service call, so nothing is created for an account without a
            // category.
            throw new IllegalArgumentException("account category is required when creating an account");
        }

        //
        // create the account
        //
        try {
            GlobalLog.ll("pars.PageService.addAccount(): adding masterAccount");
            // On failure masterAccount keeps the submitted object and signupAcctInfo is not
            // updated.
            masterAccount = (MasterAccount)AccountServiceSngl.get().addAccount(masterAccount, signupAcctInfo.getClientIp());
            // set this in case the account info record was updated by the add service call
            signupAcctInfo.setAccount(masterAccount);
        } catch (ValidationException ve) {
            res.add(ve);
        } catch (UserException ue) {

            // An in-use name is answered with suggestions instead of res.add, so this exception is
            // not recorded in the exception list. p_suggestScreenNames always adds a key, so res
            // is in error.
            if (ue.equals(UserException.ACCOUNT_IN_USE)) {
                p_suggestScreenNames(masterAccount, res, signupAcctInfo.getScreenNameGeneratorId());
            } else {
                // user exception not caught by the validation above
                res.add(ue);
            }
        } catch (ServiceException se) {
            res.add(se);
        }

        //
        // set up the generic user properties
        //
        UserProperty[] properties = signupAcctInfo.getUserProperties();
        // Properties are written only after a clean create. A failed write is logged and leaves
        // res without error.
        if (!res.isInError() && properties != null) {

            try {
                GlobalLog.lh("PageService.addAccount: setting generic user properties ");
                UserPropertyServiceSngl.get().setUserProperty(masterAccount.getUserId(), properties);
            } catch (ServiceException e) {
                // this is non-fatal
                GlobalLog.lh("PageService.addAccount: ServiceException writing  UserProperties: " + e);
            }
        }

        return res;
    }

    /**
     * this method calls into the screenname generation service to get a couple of valid
     * screennames that might not already be taken. If the service doesn't return any the UI
     * will not display any to the user.
     */
    private void p_suggestScreenNames(Account account, MsgContainer res, ScreenNameGeneratorId snameGenId)
    {
        if (snameGenId != null) {
            // need to put these in the I18N Properties.
            int count = 5;
            // Fixed at five slots. When fewer names come back, the remaining slots stay null.
            Object [] names = new Object[count]; // 5 screenames
            String[] keywords = {"player"}; // we should do this someplace better
            ScreenName[] suggestedScreenNames = null;
            try {
                suggestedScreenNames = AccountServiceSngl.get().suggestScreenNames(snameGenId, account.getAccountCategory(), account.getScreenName(), keywords, count);
            }
            catch (Exception e) {
                GlobalLog.lan("PageService.p_suggestScreenNames: unable to get suggested screennames", e);

                // Any failure of the suggestion service is shown like having no service, with no
                // names offered.
                res.addMsgKey("NAME_INUSE_END");
                return;
            }

            // Stops at whichever is shorter, the returned names or the five slots. A null result
            // leaves all slots null.
            for (int i = 0; i < ((suggestedScreenNames == null) ? 0 : suggestedScreenNames.length) && i != names.length; i++) {
                names[i] = suggestedScreenNames[i].getName();
            }

            // Main accounts get the nickname wording. Every other category gets the screen name
            // wording.
            if (account.getAccountCategory() == AccountCategory.MAIN) {
                res.addMsgKey("NICKNAME_INUSE", names);
            }

            else {
                res.addMsgKey("NAME_INUSE", names);
            }
        }

        // if no suggestion service, then msg to user will be "try something else"
        else {
            res.addMsgKey("NAME_INUSE_END");
        }
    }

    /**
     * This method checks that the login name is not empty.
     * @param loginName
     * @param res
     */
    private void p_clientValidateLoginName(String loginName, MsgContainer res)
    {
        p_emptyCheck(res, "LNAME_", loginName);
    }

    /**
     * This method checks that the name is not empty. If trim is set, the input is trimmed
     * first, so input that only contains white spaces fails.
     * @param result
     * @param nameDesc
     * @param name
     * @param trim
     */
    private void p_emptyCheck(MsgContainer result, String nameDesc, String name, boolean trim) {
        // With trim, a name of only spaces such as "   " counts as empty. Without trim, it passes.
        if ((name == null) || ((trim ? name.trim().length() : name.length()) == 0)) {
            result.addMsgKey(nameDesc + "EMPTY");
        }
    }
    private void p_emptyCheck(MsgContainer result, String nameDesc, String name)
    {
        p_emptyCheck(result, nameDesc, name, true);
    }

    /**
     * This method checks that the password is not empty.
     * @param password
     * @param res
     */
    private void p_clientValidatePwd(String password, MsgContainer res)
    {
        // The password is not trimmed, so one made only of spaces passes this check.
        p_emptyCheck(res, "PASSWD_", password, false);
    }

    /**
     * Maps only the three inactive-account exceptions to a status. Every other exception gives
     * UNKNOWN, which login treats as an ordinary error.
     */
    private AccountStatus p_getAccountStatus(UserException e) {
        AccountStatus status = AccountStatus.UNKNOWN;
        if( e.equals( UserException.ACCOUNT_DEACTIVATED ) ) {
            status = AccountStatus.DEACTIVATED;
        } 
        else if( e.equals( UserException.ACCOUNT_DISABLED ) ) {
            status = AccountStatus.DISABLED;
        }
        else if( e.equals( UserException.ACCOUNT_PENDING ) ) {
            status = AccountStatus.PENDING;
        }
        return status;
    }
}
