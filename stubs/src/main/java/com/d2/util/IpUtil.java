package com.d2.util;

/**
 * Stand-in for the platform's address helpers: status requests stay on this machine.
 */
public class IpUtil {

    public static String getLocalHostName() {
        return "localhost";
    }
}
