package com.d2.serv.validation;

import com.d2.serv.validation.nickname.NickNameValidator;

/**
 * Stand-in for the platform's set of validation rules of an account category.
 */
public class ValidationRuleSet {

    private final AccountValidator m_accountValidator = new AccountValidator();
    private final NickNameValidator m_nickNameValidator = new NickNameValidator();

    public AccountValidator getAccountValidator() {
        return m_accountValidator;
    }

    public NickNameValidator getNickNameValidator() {
        return m_nickNameValidator;
    }
}
