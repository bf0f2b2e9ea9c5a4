package com.d2.core.client.esm;

import com.d2.core.client.CompoundKey;

/**
 * Stand-in for the platform's process identity, supplied by the running server.
 */
public class ProcessId {

    /** Supplies this process's id. */
    public interface Getter {
        CompoundKey getProcessId();
    }

    private static Getter gGetter;

    public static void setProcessIdGetter(Getter getter) {
        gGetter = getter;
    }

    public static CompoundKey get() {
        return gGetter == null ? null : gGetter.getProcessId();
    }
}
