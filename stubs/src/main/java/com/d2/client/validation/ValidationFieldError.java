package com.d2.client.validation;

/**
 * Stand-in for the platform's validation failure kinds.
 */
public enum ValidationFieldError {
    REQUIRED, INVALID, TOO_SHORT, TOO_LONG, CONTAINS_BAD_CHARACTERS, CONTAINS_WHITESPACE, MISSING_FIRST_LETTER,
    CONTAINS_PROFANITY_OR_DISALLOWED_TEXT, MUST_CONTAIN_SPECIAL_CHARACTERS, ACCOUNT_NOT_MASTER, ACCOUNT_NOT_SUB,
    UNKNOWN_ACCOUNT_TYPE, ALREADY_EXISTS, NOT_MATCHING_MASTER, TOO_YOUNG, DISABLED;

    public int getInt() {
        return ordinal();
    }
}
