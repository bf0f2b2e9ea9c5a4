package com.d2.client.user;

/**
 * Stand-in for the platform's account service singleton.
 */
public class AccountServiceSngl {

    private static final AccountService gService = new AccountService();

    public static AccountService get() {
        return gService;
    }
}
