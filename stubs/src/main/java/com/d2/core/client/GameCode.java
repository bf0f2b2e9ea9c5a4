package com.d2.core.client;

/**
 * Stand-in for the platform's game codes.
 */
public enum GameCode {
    NONE;

    /** The code by name, NONE when unknown. */
    public static GameCode getByString(String s) {
        for (GameCode g : values()) {
            if (g.name().equalsIgnoreCase(s)) {
                return g;
            }
        }
        return NONE;
    }

    public int getGameFeatureId() {
        return ordinal();
    }
}
