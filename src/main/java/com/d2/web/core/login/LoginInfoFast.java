package com.d2.web.core.login;

import com.d2.util.HexUtil;
import com.d2.util.log.GlobalLogger;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Obfuscates login/passwd information by shifting each byte by one.
 * This only keeps the passwd from being read at a glance.
 */
public class LoginInfoFast extends LoginInfoBase
{
    Log mLogger = LogFactory.getLog(LoginInfoFast.class);
    private static final int NAME_SIZE = 10;
    private static final int PASSWD_SIZE = 10;

    @Override
    public boolean encrypt(String name, String loginId, String passwd)
    {
        mLogger.error("LoginInfoFast.encrypt (String name, String loginId, String passwd) is not implemented");
        throw new NotImplementedException("LoginInfoFast.encrypt (String name, String loginId, String passwd) is not implemented");
    }
    
    public boolean encrypt(String name, String passwd) 
    {
        m_name = name;
        m_passwd = passwd;
        
        byte[] b1 = m_name.getBytes();
        byte[] b2 = m_passwd.getBytes();
        
        if (b1.length > NAME_SIZE) {
            GlobalLogger.get().println(3, "LogerInfoFast.p_encrypt(): Name is too long! " + b1.length);
            m_inError = true;
            return false;
        }
        if (b2.length > PASSWD_SIZE) {
            GlobalLogger.get().println(3, "LogerInfoFast.p_encrypt(): Passwd is too long! " + b2.length);
            m_inError = true;
            return false;
        }
        byte[] barray = new byte[b1.length + b2.length + 2];
        barray[0] = (byte)b1.length;
        barray[1] = (byte)b2.length;
        for (int i = 2, j = 0; i < b1.length + 2; i++, j++) {
            barray[i] = (byte)(b1[j] + 1);
        }
        for (int i = 2 + b1.length, j = 0; i < barray.length; i++, j++) {
            barray[i] = (byte)(b2[j] + 1);
        }
        m_encryptedInfo = HexUtil.toHex(barray);
        return true;
    }

    public boolean decrypt(String encryptedInfo)
    {
        m_encryptedInfo = encryptedInfo;
        
        byte[] barray = null;
        
        // First decrypt into bytes
        try {
            barray = HexUtil.fromHex(m_encryptedInfo);
        } catch(Exception e) {
            GlobalLogger.get().println(3, "LogerInfoFast.p_decrypt(): Could not hex convert! " + m_encryptedInfo);
            m_inError = true;
            return false;
        }
        
        if (barray.length < 2 || barray[0] < 0 || barray[0] > barray.length - 2) {
            m_inError = true;
            return false;
        }
        int nameLen = barray[0];
        int passwdLen = barray[1];
        for (int i = 2; i < barray.length; i++) {
            barray[i]--;
        }
        m_name = new String(barray, 2, nameLen);
        m_passwd = new String(barray, 2 + nameLen, barray.length - 2 - nameLen);
        
        return true;
    }
}
