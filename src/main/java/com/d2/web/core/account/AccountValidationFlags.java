/*
 * Holds four switches, fixed once by the constructor, that tell a request's validate step which
 * optional account checks to run.
 */
package com.d2.web.core.account;

/**
 * Which of the optional account checks a request runs.
 */
public class AccountValidationFlags {

    private final boolean m_verifyZip;
    private final boolean m_verifyGender;
    private final boolean m_enforceNoneEmptyEmail;
    private final boolean m_verifyBirthDate;

    /**
     * The arguments are positional booleans in the order zip, gender, non-empty email, birth date,
     * and each is stored in the final field of the same name.
     */
    public AccountValidationFlags(boolean verifyZip, boolean verifyGender, boolean enforceNoneEmptyEmail,
                                  boolean verifyBirthDate) {
        m_verifyZip = verifyZip;
        m_verifyGender = verifyGender;
        m_enforceNoneEmptyEmail = enforceNoneEmptyEmail;
        m_verifyBirthDate = verifyBirthDate;
    }

    public boolean isVerifyZip() {
        return m_verifyZip;
    }

    public boolean isVerifyGender() {
        return m_verifyGender;
    }

    public boolean isEnforceNoneEmptyEmail() {
        return m_enforceNoneEmptyEmail;
    }
}
