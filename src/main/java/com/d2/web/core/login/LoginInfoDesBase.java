/*
 * Packs name, loginId and password into a fixed-size byte block, DES-encrypts it and hex-encodes
 * the result, then reverses this on decrypt. Subclasses supply the three field widths, which
 * together set the block size. The block starts with three length bytes, and each field sits at a
 * fixed offset with index-derived padding after it. Decrypt also accepts two shorter clear-text
 * layouts, told apart only by their byte length. It trims each field to its stored length or,
 * where no length is stored, by whitespace.
 */
package com.d2.web.core.login;

import com.d2.crypto.CryptException;
import com.d2.crypto.DecryptResult;
import com.d2.crypto.SymEncrypt;
import com.d2.crypto.SymEncryptDes;
import com.d2.util.HexUtil;
import com.d2.util.StringUtils;
import com.d2.util.log.GlobalLogger;

import org.apache.commons.lang.math.RandomUtils;

/**
 * Base for the DES-encrypted login/passwd formats. Subclasses define the
 * fixed field sizes for name, loginId and password.
 */
abstract public class LoginInfoDesBase extends LoginInfoBase
{
    /**
     * Built once per instance with a fixed integer argument and shared by encrypt and decrypt.
     */
    private SymEncrypt m_encryptor;
    
    public LoginInfoDesBase()
    {
        m_encryptor = new SymEncryptDes(1514355);       
    }
    
    public boolean encrypt(String name, String passwd)
    {
        return this.encrypt(name, null, passwd);
    }

    public boolean encrypt(String name, String loginId, String passwd)
    {
        // A null name or loginId becomes an empty string, but passwd is used as given, so it must
        // be non-null for getBytes below.
        m_name = (name == null) ? "" : name;
        m_loginId = (loginId == null) ? "" : loginId;
        m_passwd = passwd;
        
        // Block size is the field widths plus three header bytes; for LoginInfoDesCurrent that is
        // 20 + 192 + 16 + 3 = 231.
        byte[] barray = new byte[p_getTotLen()];
        byte[] nameBytes = m_name.getBytes();
        byte[] loginIdBytes = m_loginId.getBytes();
        byte[] passwdBytes = m_passwd.getBytes();
        int namelen = p_getNameLen();
        int loginIdlen = p_getLoginIdLen();
        int plen = p_getPasswordLen();

        // Widths are checked in bytes, so a multi-byte character uses more than one slot. The
        // first field that overflows sets m_inError and stops before anything is encrypted.
        if (!p_lengthCheck(nameBytes, namelen, "name"))
            return false;
        if (!p_lengthCheck(loginIdBytes, loginIdlen, "loginId"))
            return false;
        if (!p_lengthCheck(passwdBytes, plen, "password"))
            return false;

        // These are character counts, not byte counts, and the cast turns values above 127 into
        // negative bytes; decrypt masks them with 0xFF to get 0 to 255 back.
        barray[0] = (byte) m_name.length();
        barray[1] = (byte) m_loginId.length();
        barray[2] = (byte) m_passwd.length();

        // add in random data
        int randomizer = PADDING_RANDOMIZERS[RandomUtils.nextInt(PADDING_RANDOMIZERS.length)];
        // Each byte after the header starts at zero and becomes the low byte of i * randomizer *
        // 10. With randomizer 3, index 3 holds 90 and index 20 holds 600, which wraps to 88. The
        // field bytes copied next overwrite the front of each slot, so the pattern survives only
        // in the padding.
        for (int i = OFFSET_NAME_LOGINID_PASSWD; i < p_getTotLen(); i++) {
            barray[i] = (byte) ((i * randomizer * 10) + barray[i]);
        }
        // Offsets are fixed whatever the actual lengths: name at 3, loginId at 3 + name width,
        // password at 3 + name width + loginId width.
        System.arraycopy(nameBytes, 0, barray, OFFSET_NAME_LOGINID_PASSWD, nameBytes.length);
        System.arraycopy(loginIdBytes, 0, barray, namelen + OFFSET_NAME_LOGINID_PASSWD, loginIdBytes.length);
        System.arraycopy(passwdBytes, 0, barray, loginIdlen + namelen + OFFSET_NAME_LOGINID_PASSWD, passwdBytes.length);

        byte[] bencrypted;
        try {
            bencrypted = m_encryptor.encrypt(barray);
        } catch (CryptException e) {
            GlobalLogger.get().println(3, "LoginInfoDes.encrypt(): Error encrypting: " + e);
            m_inError = true;
            return false;
        }
        // Stored only on success; a failed encryption leaves m_encryptedInfo unchanged.
        m_encryptedInfo = HexUtil.toHex(bencrypted);
        return true;
    }

    public boolean decrypt(String encryptedInfo) 
    {
        m_encryptedInfo = encryptedInfo;
        byte[] barray;

        if (m_encryptedInfo == null) {
            m_inError = true;
            return false;
        }

        try {
            barray = HexUtil.fromHex(m_encryptedInfo);
        } catch (Exception e) {
            GlobalLogger.get().println(3, "LoginInfoDes.decrypt():Could not hex convert: " + m_encryptedInfo);
            m_inError = true;
            return false;
        }
        DecryptResult result;
        try {
            result = m_encryptor.decrypt(barray);
        } catch (CryptException e) {
            GlobalLogger.get().println(3, "LoginInfoDes.decrypt(): Could not decrypt: " + m_encryptedInfo);
            m_inError = true;
            return false;
        }

        // Various possible formats of clearText
        int offsetToUse = OFFSET_NAME_LOGINID_PASSWD;
        // Clear-text length picks the layout. The full block uses offset 3, and name width +
        // password width + 2 means two length bytes and no loginId. Name width + password width
        // alone means no header. For LoginInfoDesCurrent these are 231, 38 and 36 bytes, and any
        // other length is an error.
        if (result.getArray().length != p_getTotLen()) {
            if (result.getArray().length == (p_getNameLen() + p_getPasswordLen() + OFFSET_NAME_PASSWD)) {
                // name/passwd format with length prefixes but no loginId
                offsetToUse = OFFSET_NAME_PASSWD;
            } else if (result.getArray().length == (p_getNameLen() + p_getPasswordLen() + OFFSET_OLD)) {
                // name/passwd format without length prefixes
                offsetToUse = OFFSET_OLD;
            }
            else {
                GlobalLogger.get().println(3, "LoginInfoDes.decrypt(): Bad clearText length: " + result.getArray().length);
                m_inError = true;
                return false;
            }
        }

        // Copied from the decrypt result itself, independent of which layout matched.
        m_oldDecryption = result.isOld();

        // Decompose data based on format
        m_name = new String(result.getArray(), offsetToUse, p_getNameLen());
        if (offsetToUse == OFFSET_NAME_PASSWD) {
            m_loginId = "";
            m_passwd = new String(result.getArray(), p_getNameLen() + OFFSET_NAME_PASSWD, p_getPasswordLen());
        } else if (offsetToUse == OFFSET_OLD) {
            m_loginId = "";
            m_passwd = new String(result.getArray(), p_getNameLen() + OFFSET_OLD, p_getPasswordLen());
        }
        else {
            m_loginId = new String(result.getArray(), p_getNameLen() + OFFSET_NAME_LOGINID_PASSWD, p_getLoginIdLen());
            m_passwd = new String(result.getArray(), p_getNameLen() + p_getLoginIdLen() + OFFSET_NAME_LOGINID_PASSWD, p_getPasswordLen());
        }

        if (offsetToUse == OFFSET_NAME_LOGINID_PASSWD) {
            // Masking undoes the signed cast from encrypt; a 150-character loginId stored as -106
            // reads back as 150.
            int originalNameLength = result.getArray()[0] & 0xFF;
            int originalLoginIdLength = result.getArray()[1] & 0xFF;
            int originalPasswordLength = result.getArray()[2] & 0xFF;
            m_name = p_trimToLength(m_name, originalNameLength);
            m_loginId = p_trimToLength(m_loginId, originalLoginIdLength);
            m_passwd = p_trimToLength(m_passwd, originalPasswordLength);
        }
        else if (offsetToUse == OFFSET_NAME_PASSWD) {
            // In this layout the second header byte is the password length, because there is no
            // loginId field.
            int originalNameLength = result.getArray()[0] & 0xFF;
            int originalPasswordLength = result.getArray()[1] & 0xFF;
            m_name = p_trimToLength(m_name, originalNameLength);
            m_loginId = "";
            m_passwd = p_trimToLength(m_passwd, originalPasswordLength);
        }
        else {
            // We have no idea where the original strings ended and string padding started,
            // so simply trim the strings of surrounding white-space
            m_name = m_name.trim();
            m_loginId = m_loginId.trim();
            m_passwd = m_passwd.trim();
        }
        return true;
    }
    
    /**
     * Helper function to trim a string to a specified length. This is used to
     * trim off the padding that was applied to fill a string up to the allotted size.
     * 
     * @return The passed in string trimmed to length.
     */
    private String p_trimToLength(String trim, int length)
    {
        // A stored length at or beyond the string's length returns it unchanged, so substring
        // never runs past the end.
        if (trim.length() < length) {
            return trim;
        }
        return trim.substring(0, length);
    }

    protected abstract int p_getNameLen();
    protected abstract int p_getLoginIdLen();
    protected abstract int p_getPasswordLen();
    private int p_getTotLen() 
    { 
        return p_getNameLen() + p_getLoginIdLen() + p_getPasswordLen() + OFFSET_NAME_LOGINID_PASSWD; 
    }
    
    private boolean p_lengthCheck(byte[] b, int size, String msg) 
    {
        // A value exactly as long as the field passes and leaves no padding in that slot.
        if (b.length > size) {
            GlobalLogger.get().println(3, "LoginInfoDesBase.lengthCheck: " + msg + " is too long! " + b.length);
            m_inError = true;
            return false;
        }
        return true;
    }

    /**
     * Each offset equals the number of leading length bytes in its layout.
     */
    private static final int OFFSET_OLD = 0;
    private static final int OFFSET_NAME_PASSWD = 2;
    private static final int OFFSET_NAME_LOGINID_PASSWD = 3;

    /**
     * One multiplier is picked at random per encryption, so identical inputs can produce different
     * padding and thus different ciphertext.
     */
    private static final int[] PADDING_RANDOMIZERS = { 1, 2, 3, 5, 7, 11 };

    /**
     * Manual check run: each helper prints true or false for a round trip, or for decrypting fixed
     * hex strings against expected values.
     */
    public static void main(String[] args)
    {
                
        System.out.println("****FAILURES****");
        // These inputs exceed the 20-byte name or 16-byte password width, so encrypt rejects them
        // before any encryption happens.
        p_test("!@#$%^&*()-=_+qwertyuiop[]{}\\|asdfghjkl;':\"zxcvbnm,./<>?", "ok");
        p_test("ok", "!@#$%^&*()-=_+qwertyuiop[]{}\\|asdfghjkl;':\"zxcvbnm,./<>?@joy");
        
        System.out.println("****PASSES****");
        p_test("test", "test");
        p_test("@joy", " space");
        p_test("!@#$%^&*()-=_+qwerty", "uiop[]{}\\|asdfgh");
        p_test("jkl;':\"zxcvbnm,./<>?", "l;':\"zxcnm,./<>?");
        
        System.out.println("****NEW COOKIE****");
        p_testCookie("555352291E054DFC70DCB90AD07235A9D206003C681DAB238241F691C788A1FB6E75B7D5DB881D81");
        
        System.out.println("****OLD VERSIONS****");
        p_testOld("34C364380D243320F8E6542595087A21AC4A599A540E17A365F48F967251839A5CFB60706BC4812F", "mxp4pd7", "mxp4");
        p_testOld("F3896B5CB1BAD64AF8E6542595087A21AC4A599A540E17A365F48F967251839A5CFB60706BC4812F", "mxp4a7", "mxp4");
            
        System.out.println("****EAD VERSIONS****");
        p_testOld("A27F55974C8638A3CDBCF72097B8FCB8C581F06CE38F5413160F38F19DFCECE55CFB60706BC4812F", "testlicense", "t3st3r");
        
        System.out.println("****EXPR. REG****");
        
        p_testNameLoginIdPasswd("sname1", "loginid@test.example", "passwdString");
        p_testNameLoginIdPasswd("sname2", "loginid", "passwdString2");
		
		p_testNameLoginIdPasswd(null, "xx@test.example", "rtest1564722051");
		p_testNameLoginIdPasswd("sname3", null, "rtest1564722051");
    }

    /**
     * Bars around the output make any leftover padding or whitespace visible.
     */
    private static void p_testCookie(String s)
    {
        LoginInfoDesCurrent loginInfoDesBase = new LoginInfoDesCurrent();
        loginInfoDesBase.decrypt(s);
        System.out.println("|" + loginInfoDesBase.m_name + "/" + loginInfoDesBase.m_passwd + "|");
    }

    private static void p_test(String name, String password)
    {
        LoginInfoDesCurrent loginInfoDesBase = new LoginInfoDesCurrent();
        loginInfoDesBase.encrypt(name, password);
        loginInfoDesBase.decrypt(loginInfoDesBase.m_encryptedInfo);
        System.out.println(loginInfoDesBase.m_name.equals(name) && loginInfoDesBase.m_passwd.equals(password));
    }

    /**
     * Decodes through the current layout only, with no prior encrypt, comparing against the
     * expected name and password.
     */
    private static void p_testOld(String value, String name, String password)
    {
        LoginInfoDesCurrent loginInfoDesBase = new LoginInfoDesCurrent();
        loginInfoDesBase.decrypt(value);
        System.out.println(loginInfoDesBase.m_name.equals(name) && loginInfoDesBase.m_passwd.equals(password));
    }

    private static void p_testNameLoginIdPasswd(String name, String loginId, String password)
    {
        LoginInfoDesCurrent loginInfoDesBase = new LoginInfoDesCurrent();
        loginInfoDesBase.encrypt(name, loginId, password);
        loginInfoDesBase.decrypt(loginInfoDesBase.m_encryptedInfo);
        // Compares name and loginId against StringUtils.nullable of the argument, because encrypt
        // stores a null argument as an empty string.
        System.out.println(loginInfoDesBase.m_name.equals(StringUtils.nullable(name))
        		&& loginInfoDesBase.m_loginId.equals(StringUtils.nullable(loginId))
        		&& loginInfoDesBase.m_passwd.equals(password));
    }
}
