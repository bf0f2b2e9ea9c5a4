package com.d2.crypto;

/**
 * Stand-in for the platform's symmetric cipher.
 */
public interface SymEncrypt {

    byte[] encrypt(byte[] clear) throws CryptException;

    DecryptResult decrypt(byte[] encrypted) throws CryptException;
}
