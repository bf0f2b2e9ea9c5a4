package com.d2.crypto;

/**
 * Stand-in for the platform's encryption failure.
 */
public class CryptException extends Exception {

    public CryptException(Throwable cause) {
        super(cause);
    }
}
