package com.d2.core.client.rate;

/**
 * Stand-in for the platform's rate check failure: too many delayed callers at once.
 */
public class RateCheckException extends Exception {

    public RateCheckException(String msg) {
        super(msg);
    }
}
