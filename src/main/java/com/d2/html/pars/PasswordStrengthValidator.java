package com.d2.html.pars;

import com.d2.client.validation.CracklibPasswordValidator;
import com.d2.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordStrengthValidator implements SignupValidator
{
    public PasswordStrengthValidator(String password)
    {
        mPassword = password;
    }

    /**
     * Validate the signup request. Returns the message bundle keys of
     * any errors found; the list is empty if the password is acceptable.
     */
    public List validate()
    {
        List msgKeys = new ArrayList();

        // An empty password stops here with only PASSWD_EMPTY, so the strength check never sees
        // it.
        if (StringUtils.isEmpty(mPassword)) {
            msgKeys.add("PASSWD_EMPTY");
            return msgKeys;
        }

        String safePassword = StringUtils.nullable(mPassword);
        // At most one key is returned: PASSWD_EMPTY or PASSWD_INSECURE.
        if (!CracklibPasswordValidator.instance().isValid(safePassword)) {
            msgKeys.add("PASSWD_INSECURE");
        }
        return msgKeys;
    }

    private String mPassword;
}
