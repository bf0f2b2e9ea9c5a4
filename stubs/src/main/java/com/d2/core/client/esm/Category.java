package com.d2.core.client.esm;

/**
 * Stand-in for the platform's ESM metric categories.
 */
public enum Category {
    APACHE
}
