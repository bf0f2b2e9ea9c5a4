package com.d2.client.user;

/**
 * Stand-in for the platform's application ids.
 */
public enum AppId {
    USER_SERVICE
}
