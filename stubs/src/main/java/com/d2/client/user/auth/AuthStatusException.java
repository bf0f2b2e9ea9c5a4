package com.d2.client.user.auth;

import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.UserException;

/**
 * Stand-in for the platform's sign-in refusal for an account in a blocked state.
 */
public class AuthStatusException extends UserException {

    public static final AuthStatusException ACCOUNT_DISABLED = new AuthStatusException("ACCOUNT_DISABLED", AccountStatusReasonCode.NONE);
    public static final AuthStatusException ACCOUNT_DELETED = new AuthStatusException("ACCOUNT_DELETED", AccountStatusReasonCode.NONE);

    private final AccountStatusReasonCode m_reason;

    public AuthStatusException(String code, AccountStatusReasonCode reason) {
        super(code);
        m_reason = reason;
    }

    public AccountStatusReasonCode getAccountStatusReasonCode() {
        return m_reason;
    }
}
