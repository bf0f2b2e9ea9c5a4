package com.d2.core.serv.util;

/**
 * Stand-in for the platform's JVM version check, in the old 1.x numbering.
 */
public class JVMCheck {

    public static int major() {
        return 1;
    }

    public static int minor() {
        return Runtime.version().feature();
    }
}
