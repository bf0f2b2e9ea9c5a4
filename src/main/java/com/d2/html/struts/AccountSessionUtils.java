/*
 * Keeps the current account in the HTTP session and reads it back. refreshAccountInSession uses
 * the account that AttributeUtils already finds for the request. If there is none, it loads one by
 * user id from the account service. It then saves the account under the master-account and account
 * attributes, and the two getters look those attributes up again.
 */
package com.d2.html.struts;

import com.d2.client.user.Account;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.UserId;
import com.d2.core.client.service.ServiceException;
import com.d2.html.util.AttributeUtils;
import com.d2.util.log.GlobalLog;
import com.d3.web.session.SessionAccount;

import javax.servlet.http.HttpServletRequest;

/**
 * Struts utils for dealing with accounts and such
 *
 */
public class AccountSessionUtils
{
    /**
     * Stores the account in the session, loading it from the account
     * service if the request doesn't already hold one.
     */
    public static boolean refreshAccountInSession(HttpServletRequest request, SessionAccount sessAcctInfo)
    {
        Account account = p_getAccount(request, sessAcctInfo.getUserId());
        if (account != null) {
            AttributeUtils.saveToSession(request, ApplicationConstants.ATTRIBUTE_masterAccount, account);
        }
        // Runs even when no account was found, unlike the master-account save above.
        AttributeUtils.saveToSession(request, ApplicationConstants.ATTRIBUTE_account, account);
        // Returns true only if an account was found or loaded; a service failure is reported to
        // the caller only through false.
        return account != null;
    }
    
    
    /*
     * Get a MasterAccount object associated with the given request.
     */
    public static MasterAccount getMasterAccount(HttpServletRequest request) 
    {
        return (MasterAccount) AttributeUtils.findAttribute(request, 
            ApplicationConstants.ATTRIBUTE_masterAccount);
    }

    public static Account getAccount(HttpServletRequest request) 
    {
        return (Account) AttributeUtils.findAttribute(request, 
            ApplicationConstants.ATTRIBUTE_account);
    }

    private static Account p_getAccount(HttpServletRequest request, UserId uid)
    {
        Account account = getAccount(request);
        // The service is asked only when the request holds no account; a ServiceException is
        // logged and leaves the result null.
        if (account == null) {
            try {
                account = AccountServiceSngl.get().getAccount(uid);
                
            } catch (ServiceException se) {
                GlobalLog.lan("AccountSessionUtils.p_getAccount: unexpected ServiceException: ", se);
            }
        }
        return account;
    }
}
