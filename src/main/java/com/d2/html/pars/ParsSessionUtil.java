/*
 * Resolves the account behind a pars session: a pars id string is looked up through LoginService,
 * and the session's login screen name is turned into a UserId and then an Account through the
 * account service singleton. A missing session, login info or screen name, or a ServiceException,
 * yields null instead of an account.
 */
package com.d2.html.pars;

import com.d2.client.user.Account;
import com.d2.client.user.AccountService;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.page.login.LoginService;
import com.d2.util.log.GlobalLog;

public class ParsSessionUtil
{
    //
    // Translates a ParsSession into an Account object by using screen name and account service.
    //
    static public Account getAccountFromParsSession(ParsSession parsSession)
    {
        Account account = null;
        AccountService accountService = AccountServiceSngl.get();

        // All three checks must pass before the lookup; the first null short-circuits to a null
        // result.
        if (null != parsSession &&
                null != parsSession.getLoginInfo() &&
                null != parsSession.getLoginInfo().getScreenName()) {
            try {
                UserId userId = accountService.getUserId(parsSession.getLoginInfo().getScreenName());
                account = accountService.getAccount(userId);
            } catch (ServiceException e) {
                // Service failures are logged and mapped to null, so callers cannot tell a failed
                // lookup from a missing screen name.
                GlobalLog.lan("ParsSessionUtil:getAccountFromParsSession: " + "unable to obtain " +
                        "account from Pars Session:" + e);
                return null;
            }
        } else {
            return null;
        }

        return account;
    }

    //
    // Retrieves the current account using a  "parsid" HTML request parameter.
    //
    static public Account getAccountFromParsId(String parsId)
    {
        // An unknown pars id gives a null session here, which is returned as a null account
        // without touching the account service.
        ParsSession parsSession = getParsSessionFromParsIdParam(parsId);
        if (parsSession == null) {
            return null;
        }

        return getAccountFromParsSession(parsSession);
    }

    //
    // retrieves the pars session object from a string parameter 
    //
    static public ParsSession getParsSessionFromParsIdParam(String parsid)
    {
        return LoginService.get().getParsSession(parsid);
    }
}
