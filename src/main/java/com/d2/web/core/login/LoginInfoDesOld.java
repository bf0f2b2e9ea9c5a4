package com.d2.web.core.login;

/**
 * Old DES format of login/passwd information. This old version has a passwd field of 10 bytes.
 * It is used to decrypt data in the old format.
 */
public class LoginInfoDesOld extends LoginInfoDesBase
{
    /**
     * Same as the current format except for a 10-byte passwd slot, which gives 225 bytes in full.
     */
    protected int p_getNameLen()
    {
        return 20;
    } 
    
    protected int p_getLoginIdLen()
    {
        return 192;
    }
    
    protected int p_getPasswordLen()
    {
        return 10;
    }
}
