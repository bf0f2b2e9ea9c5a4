/*
 * Singleton that turns an authType name into a new Authentication on each call. Each strategy
 * reads request state in its constructor, so factory must be called while a request is being
 * handled.
 */
package com.d3.web.auth;

import com.d2.util.Utility;

public class AuthenticationFactory {

    private static AuthenticationFactory ourInstance = new AuthenticationFactory();

    public static AuthenticationFactory getInstance() {
        return ourInstance;
    }

    private AuthenticationFactory() {
    }

    public Authentication factory(String authType) throws IllegalArgumentException {
        // A name that is not an AuthType constant makes valueOf throw IllegalArgumentException,
        // which AuthInterceptor catches; a null name throws NullPointerException here.
        authType = authType.toUpperCase();
        if (Utility.equals(AuthType.valueOf(authType), AuthType.NONE)) {
            return new NoneAuthentication();
        } else if (Utility.equals(AuthType.valueOf(authType), AuthType.AUTH)) {
            return new AuthAuthentication();
        } else if (Utility.equals(AuthType.valueOf(authType), AuthType.REAUTH)) {
            return new ReAuthAuthentication();
        } else {
            throw new IllegalArgumentException("Invalid AuthType: " + authType);
        }
    }

}
