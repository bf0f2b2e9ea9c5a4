package com.d2.serv.validation;

import com.d2.client.user.AccountCategory;

/**
 * Stand-in for the platform's validation rules per account category; every category
 * here follows the same rules.
 */
public class ValidationRuleSetFactory {

    private static final ValidationRuleSet gRules = new ValidationRuleSet();

    public static ValidationRuleSet getByAccountCategory(AccountCategory category) {
        return gRules;
    }
}
