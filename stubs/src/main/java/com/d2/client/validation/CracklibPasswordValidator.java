package com.d2.client.validation;

/**
 * Stand-in for the platform's password strength check: at least 6 characters mixing
 * letters with digits or signs, and not one character repeated.
 */
public class CracklibPasswordValidator {

    private static final CracklibPasswordValidator gInstance = new CracklibPasswordValidator();

    public static boolean isEnabled() {
        return true;
    }

    public static CracklibPasswordValidator instance() {
        return gInstance;
    }

    public boolean isValid(String password) {
        return password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*[^A-Za-z].*")
                && password.chars().distinct().count() > 1;
    }
}
