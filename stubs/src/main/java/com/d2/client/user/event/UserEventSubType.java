package com.d2.client.user.event;

/**
 * Stand-in for the platform's user event kinds.
 */
public enum UserEventSubType {
    SECOND_PASSWORD
}
