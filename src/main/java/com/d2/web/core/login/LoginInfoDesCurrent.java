/*
 * Sets the current DES layout's widths: a 20-byte name, a 192-byte loginId and a 16-byte password.
 */
package com.d2.web.core.login;

/**
 * Current DES format of login/passwd information.
 */
public class LoginInfoDesCurrent extends LoginInfoDesBase
{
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
        return 16;
    }
}
