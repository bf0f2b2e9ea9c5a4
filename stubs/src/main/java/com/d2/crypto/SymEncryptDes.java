package com.d2.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the platform's DES cipher: real DES, with a key made from the seed.
 */
public class SymEncryptDes implements SymEncrypt {

    private static final String TRANSFORM = "DES/ECB/PKCS5Padding";

    private final javax.crypto.SecretKey m_key;

    public SymEncryptDes(long seed) {
        try {
            byte[] keyBytes = ByteBuffer.allocate(8).putLong(seed * 0x5DEECE66DL + 0xBL).array();
            m_key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] clear) throws CryptException {
        return p_run(Cipher.ENCRYPT_MODE, clear);
    }

    public DecryptResult decrypt(byte[] encrypted) throws CryptException {
        return new DecryptResult(p_run(Cipher.DECRYPT_MODE, encrypted), false);
    }

    private byte[] p_run(int mode, byte[] in) throws CryptException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORM);
            cipher.init(mode, m_key);
            return cipher.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new CryptException(e);
        }
    }
}
