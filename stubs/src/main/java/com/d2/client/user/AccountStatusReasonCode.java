package com.d2.client.user;

/**
 * Stand-in for the platform's reasons for an account state.
 */
public enum AccountStatusReasonCode {
    NONE, PARENTS_REQUEST
}
