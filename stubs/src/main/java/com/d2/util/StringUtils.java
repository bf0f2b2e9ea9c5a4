package com.d2.util;

/**
 * Stand-in for the platform's string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns the string, or "" for null. */
    public static String nullable(String s) {
        return s == null ? "" : s;
    }

    /** Removes every occurrence of the character. */
    public static String killChar(String s, char c) {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    public static String removeWhiteSpace(String s) {
        return s == null ? null : s.replaceAll("\\s+", "");
    }

    public static boolean isDigitString(String s) {
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }
}
