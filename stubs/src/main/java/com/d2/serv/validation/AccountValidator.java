package com.d2.serv.validation;

import com.d2.client.user.Account;
import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.client.validation.ValidationFieldLimits;

/**
 * Stand-in for the platform's account validator: screen name rules, a password of 6 to
 * 16 characters, and an e-mail, when given, of the shape name@host.tld.
 */
public class AccountValidator {

    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    public void validate(Account account) throws ValidationException {
        ValidationErrorContainer errors = new ValidationErrorContainer();
        NameRules.check(ValidationField.ACCOUNT_SCREENNAME,
                account.getScreenName() == null ? null : account.getScreenName().getName(), errors);
        String password = account.getPassword();
        if (password == null || password.length() == 0) {
            errors.add(new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.REQUIRED));
        } else if (password.length() < PASSWORD_MIN) {
            errors.add(new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.TOO_SHORT,
                    new ValidationFieldLimits(PASSWORD_MIN, PASSWORD_MAX)));
        } else if (password.length() > PASSWORD_MAX) {
            errors.add(new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.TOO_LONG,
                    new ValidationFieldLimits(PASSWORD_MIN, PASSWORD_MAX)));
        }
        if (account.getEmailAddress() != null && account.getEmailAddress().getEmail().length() > 0
                && !account.getEmailAddress().isValid()) {
            errors.add(new ValidationError(ValidationField.ACCOUNT_EMAILADDRESS, ValidationFieldError.INVALID));
        }
        if (errors.size() > 0) {
            throw new ValidationException(errors);
        }
    }
}
