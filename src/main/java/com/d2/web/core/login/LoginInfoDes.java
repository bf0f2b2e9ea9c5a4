/*
 * Front end for the DES login format. Encrypt always writes the current layout. Decrypt tries the
 * current layout first, falls back to the old one, and copies the recovered fields into this
 * object. A fresh codec is created on every call, so no encryptor state carries over between
 * calls.
 */
package com.d2.web.core.login;

/**
 * Encrypts login/passwd information with the current DES format and decrypts it,
 * falling back to the old format when the current one cannot be decrypted.
 */
public class LoginInfoDes extends LoginInfoBase
{ 
    @Override
    public boolean encrypt(String name, String passwd)
    {
        return this.encrypt(name, null, passwd);
    }
    
    @Override
    public boolean encrypt(String name, String loginId, String passwd)
    {
        LoginInfoDesCurrent des = new LoginInfoDesCurrent();
        boolean retval = des.encrypt(name, loginId, passwd);
        if (retval)
            m_encryptedInfo = des.getEncryptedInfo();
        return retval;
    }

    @Override
    public boolean decrypt(String encryptedInfo)
    {
        m_encryptedInfo = encryptedInfo;
        LoginInfoDesCurrent des = new LoginInfoDesCurrent();
        // The old layout is tried only when the current one rejects the string, and only an
        // old-layout success sets m_oldDecryption here.
        if (!des.decrypt(encryptedInfo)) {
            LoginInfoDesOld oldDes = new LoginInfoDesOld();
            if (!oldDes.decrypt(encryptedInfo)) {
                m_inError = true;
                return false;
            }
            else {
                m_oldDecryption = true;
                m_name = oldDes.getName();
                m_loginId = oldDes.getLoginId();
                m_passwd = oldDes.getPasswd();
            }
        }
        else {
            m_name = des.getName();
            m_loginId = des.getLoginId();
            m_passwd = des.getPasswd();
        }
        return true;
    }

}
