package com.d2.client.user;

/**
 * Stand-in for the platform's genders.
 */
public enum Gender {
    UNKNOWN,
    MALE,
    FEMALE;

    /** By name or initial (male, M, ...), UNKNOWN otherwise. */
    public static Gender getById(String id) {
        for (Gender g : values()) {
            if (g != UNKNOWN && (g.name().equalsIgnoreCase(id) || g.name().substring(0, 1).equalsIgnoreCase(id))) {
                return g;
            }
        }
        return UNKNOWN;
    }
}
