/*
 * Encodes a name and password by adding one to each byte after a two-byte length header, then
 * hex-encodes the result; decrypt subtracts one again. Only the two-argument encrypt works, while
 * the loginId form logs and throws, so this codec never carries a loginId.
 */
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
    /**
     * Both limits count bytes in the platform default encoding and are checked before anything is
     * written.
     */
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
        
        byte[] nameBytes = m_name.getBytes();
        byte[] passwdBytes = m_passwd.getBytes();
        
        if (nameBytes.length > NAME_SIZE) {
            GlobalLogger.get().println(3, "LoginInfoFast.encrypt(): Name is too long! " + nameBytes.length);
            m_inError = true;
            return false;
        }
        if (passwdBytes.length > PASSWD_SIZE) {
            GlobalLogger.get().println(3, "LoginInfoFast.encrypt(): Passwd is too long! " + passwdBytes.length);
            m_inError = true;
            return false;
        }
        // Layout is [name length, password length, name bytes + 1, password bytes + 1]. Name "ab"
        // with password "c" gives 2, 1, 98, 99, 100.
        byte[] barray = new byte[nameBytes.length + passwdBytes.length + 2];
        barray[0] = (byte)nameBytes.length;
        barray[1] = (byte)passwdBytes.length;
        for (int i = 2, j = 0; i < nameBytes.length + 2; i++, j++) {
            barray[i] = (byte)(nameBytes[j] + 1);
        }
        for (int i = 2 + nameBytes.length, j = 0; i < barray.length; i++, j++) {
            barray[i] = (byte)(passwdBytes[j] + 1);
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
            GlobalLogger.get().println(3, "LoginInfoFast.decrypt(): Could not hex convert! " + m_encryptedInfo);
            m_inError = true;
            return false;
        }
        
        // Rejects input too short for a header, or whose name length is negative or larger than
        // the bytes that follow, which keeps the String constructors below in range.
        if (barray.length < 2 || barray[0] < 0 || barray[0] > barray.length - 2) {
            m_inError = true;
            return false;
        }
        int nameLen = barray[0];
        for (int i = 2; i < barray.length; i++) {
            // Only the payload is shifted back, and byte arithmetic wraps, so 127 encoded as -128
            // decodes to 127 again.
            barray[i]--;
        }
        m_name = new String(barray, 2, nameLen);
        // The password length is whatever remains after the name; the stored password length in
        // byte 1 is not consulted.
        m_passwd = new String(barray, 2 + nameLen, barray.length - 2 - nameLen);
        
        return true;
    }
}
