package com.d2.client.user;

/**
 * Stand-in for the platform's screen name generators.
 */
public enum ScreenNameGeneratorId {
    GENERAL
}
