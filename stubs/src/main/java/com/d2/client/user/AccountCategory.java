package com.d2.client.user;

/**
 * Stand-in for the platform's account categories.
 */
public enum AccountCategory {
    UNKNOWN, MAIN
}
