package com.d2.io;

/**
 * Stand-in for the platform's broken stream failure.
 */
public class StreamBadException extends RuntimeException {

    public StreamBadException(String msg) {
        super(msg);
    }
}
