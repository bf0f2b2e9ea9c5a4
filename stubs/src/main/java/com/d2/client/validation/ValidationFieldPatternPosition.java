package com.d2.client.validation;

/**
 * Stand-in for the platform's position of a disallowed pattern in a value.
 */
public enum ValidationFieldPatternPosition {
    BEGINNING,
    ANYWHERE
}
