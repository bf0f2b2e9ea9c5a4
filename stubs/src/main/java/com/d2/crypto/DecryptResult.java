package com.d2.crypto;

/**
 * Stand-in for the platform's decryption result: the clear bytes, and whether an
 * older key decrypted them.
 */
public class DecryptResult {

    private final byte[] m_array;
    private final boolean m_old;

    public DecryptResult(byte[] array, boolean old) {
        m_array = array;
        m_old = old;
    }

    public byte[] getArray() {
        return m_array;
    }

    public boolean isOld() {
        return m_old;
    }
}
