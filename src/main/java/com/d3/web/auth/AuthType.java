package com.d3.web.auth;

/**
 * ActionBase login authentication.
 */
public enum AuthType {
    /**
     * Names are the authType param values, matched case-insensitively; renaming one breaks
     * existing config.
     */
    AUTH,
    REAUTH,
    NONE
}
