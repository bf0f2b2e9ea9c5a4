package com.d2.client.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the platform's account record.
 */
public class Account implements Serializable, Cloneable {

    private UserId m_userId;
    private ScreenName m_screenName;
    private String m_password;
    private boolean m_passwordKnown = true;
    private EmailAddress m_emailAddress;
    private Gender m_gender = Gender.UNKNOWN;
    private NickName m_nickName = new NickName(NameSpaceId.DEFAULT_NS, "");
    private RealName m_realName = new RealName("");
    private AccountCategory m_accountCategory = AccountCategory.UNKNOWN;
    private AccountSID m_accountSID;
    private AccountSecret m_accountSecret1 = new AccountSecret();
    private AccountSecret m_accountSecret2 = new AccountSecret();
    private Date m_signupDate;
    private BirthDate m_birthDate;

    public UserId getUserId() {
        return m_userId;
    }

    public void setUserId(UserId userId) {
        m_userId = userId;
    }

    public ScreenName getScreenName() {
        return m_screenName;
    }

    public void setScreenName(ScreenName screenName) {
        m_screenName = screenName;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public boolean isPasswordKnown() {
        return m_passwordKnown;
    }

    public EmailAddress getEmailAddress() {
        return m_emailAddress;
    }

    public void setEmailAddress(EmailAddress emailAddress) {
        m_emailAddress = emailAddress;
    }

    public Gender getGender() {
        return m_gender;
    }

    public void setGender(Gender gender) {
        m_gender = gender;
    }

    public NickName getNickName() {
        return m_nickName;
    }

    public void setNickName(NickName nickName) {
        m_nickName = nickName;
    }

    public RealName getRealName() {
        return m_realName;
    }

    public AccountCategory getAccountCategory() {
        return m_accountCategory;
    }

    public void setAccountCategory(AccountCategory accountCategory) {
        m_accountCategory = accountCategory;
    }

    public AccountSID getAccountSID() {
        return m_accountSID;
    }

    public AccountSecret getAccountSecret1() {
        return m_accountSecret1;
    }

    public void setAccountSecret1(AccountSecret secret) {
        m_accountSecret1 = secret;
    }

    public AccountSecret getAccountSecret2() {
        return m_accountSecret2;
    }

    public void setAccountSecret2(AccountSecret secret) {
        m_accountSecret2 = secret;
    }

    public Date getSignupDate() {
        return m_signupDate;
    }

    public void setSignupDate(Date signupDate) {
        m_signupDate = signupDate;
    }

    public BirthDate getBirthDate() {
        return m_birthDate;
    }

    public void setBirthDate(BirthDate birthDate) {
        m_birthDate = birthDate;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return "Account{" + m_userId + "," + m_screenName + "}";
    }
}
