package com.d2.util.log;

/**
 * Stand-in for the platform's server identity used in log lines.
 */
public class ServerId {

    private static String gId = "unknown";

    public static void setId(String id) {
        gId = id;
    }

    public static String getId() {
        return gId;
    }
}
