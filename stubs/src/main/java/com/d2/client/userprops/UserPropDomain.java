package com.d2.client.userprops;

/**
 * Stand-in for the platform's user property domains.
 */
public enum UserPropDomain {
    GENERAL
}
