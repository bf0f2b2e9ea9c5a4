/*
 * Holds the name, loginId, password and encoded string shared by every login-info codec.
 * Subclasses fill these protected fields in encrypt or decrypt. Callers read them back through the
 * getters, along with the error and old-format flags.
 */
package com.d2.web.core.login;

abstract public class LoginInfoBase
{

    public abstract boolean encrypt(String name, String passwd);
    public abstract boolean encrypt(String name, String loginId, String passwd);

    public abstract boolean decrypt(String encryptedInfo);
    
    public String getName() 
    { 
        return m_name; 
    }
    
    public String getLoginId()
    {
        return m_loginId;
    }
    
    public String getPasswd() 
    { 
        return m_passwd; 
    }
    
    public String getEncryptedInfo() 
    { 
        return m_encryptedInfo; 
    }
    
    public boolean inError() 
    { 
        return m_inError; 
    }
    
    public boolean isOldDecryption() 
    { 
        return m_oldDecryption; 
    }

    /**
     * Prints a non-null password as four asterisks and a null one as null, and joins the fields
     * with carets.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("name^loginId^passwd^encInfo = ");
        sb.append(m_name + "^");
        sb.append(m_loginId + "^");
        sb.append((m_passwd == null ? null : "****") + "^");
        sb.append(m_encryptedInfo);
        return sb.toString();
    }
    
    protected String m_name;
    protected String m_passwd;
    protected String m_loginId;

    protected String m_encryptedInfo;

    protected boolean m_inError = false;
    protected boolean m_oldDecryption = false;
}
