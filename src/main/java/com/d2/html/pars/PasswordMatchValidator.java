package com.d2.html.pars;

import com.d2.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the single key PASSWD_MISMATCH when the two entries differ.
 */
public class PasswordMatchValidator implements SignupValidator
{
    public PasswordMatchValidator(String password,
                                  String confirmPassword)
    {
        mPassword = password;
        mConfirmPassword = confirmPassword;
    }


    /**
     * Validate the signup request. Returns the message bundle keys of
     * any errors found; the list is empty if the passwords match.
     */
    public List validate()
    {
        List msgKeys = new ArrayList();

        // Only the password goes through nullable. A null confirmPassword never matches, since
        // equals(null) is false.
        String safePassword = StringUtils.nullable(mPassword);
        if (!safePassword.equals(mConfirmPassword)) {
            msgKeys.add("PASSWD_MISMATCH");
        }

        return msgKeys;
    }

    private String mPassword;
    private String mConfirmPassword;
}
