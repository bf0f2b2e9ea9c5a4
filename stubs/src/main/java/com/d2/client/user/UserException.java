package com.d2.client.user;

import com.d2.core.client.service.ServiceException;

/**
 * Stand-in for the platform's account service refusals.
 */
public class UserException extends ServiceException {

    public static final UserException NOT_FOUND = new UserException("NOT_FOUND");
    public static final UserException PASSWORD_INVALID = new UserException("PASSWORD_INVALID");
    public static final UserException PASSWORD_NOT_AVAILABLE = new UserException("PASSWORD_NOT_AVAILABLE");
    public static final UserException TOO_MANY_PASSWORDS_INVALID = new UserException("TOO_MANY_PASSWORDS_INVALID");
    public static final UserException TOO_MANY_PASSWORDS_RECOVERED = new UserException("TOO_MANY_PASSWORDS_RECOVERED");
    public static final UserException TOO_MANY_ACCOUNTS_ADDED = new UserException("TOO_MANY_ACCOUNTS_ADDED");
    public static final UserException ACCOUNT_IN_USE = new UserException("ACCOUNT_IN_USE");
    public static final UserException NICKNAME_IN_USE = new UserException("NICKNAME_IN_USE");
    public static final UserException ACCOUNT_DELETED = new UserException("ACCOUNT_DELETED");
    public static final UserException ACCOUNT_DISABLED = new UserException("ACCOUNT_DISABLED");
    public static final UserException ACCOUNT_DEACTIVATED = new UserException("ACCOUNT_DEACTIVATED");
    public static final UserException ACCOUNT_PENDING = new UserException("ACCOUNT_PENDING");
    public static final UserException EMAIL_BLOCKED = new UserException("EMAIL_BLOCKED");
    public static final UserException EMAIL_UNUSABLE = new UserException("EMAIL_UNUSABLE");

    public UserException(String code) {
        super(code);
    }
}
