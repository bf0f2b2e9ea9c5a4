package com.d2.client.user;

/**
 * Stand-in for the platform's account states.
 */
public enum AccountStatus {
    UNKNOWN, DEACTIVATED, DISABLED, PENDING
}
