package com.d2.util.log.noc;

/**
 * Stand-in for the platform's operations alert codes.
 */
public enum OscAlert {
    TOMCAT_RACE_BUG
}
