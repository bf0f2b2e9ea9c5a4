package com.d2.serv.validation.nickname;

import com.d2.client.user.NickName;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.serv.validation.NameRules;

/**
 * Stand-in for the platform's nickname validator: the name rules, reported on the
 * screen name field (callers rename it to the nickname field).
 */
public class NickNameValidator {

    public void validate(NickName nickName) throws ValidationException {
        ValidationErrorContainer errors = new ValidationErrorContainer();
        NameRules.check(ValidationField.SCREENNAME, nickName.getName(), errors);
        if (errors.size() > 0) {
            throw new ValidationException(errors);
        }
    }
}
