package com.d2.core.client;

/**
 * Stand-in for the platform's character set names.
 */
public enum CharSetEncoding {
    UTF_8
}
