package com.elvoria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 digests of a string's UTF-8 bytes.
 */
public class CommonMD5 {

    /** Lowercase hex MD5. */
    public static String getLowerMd5(String value) {
        // A null value throws NullPointerException from getBytes.
        return toHex(md5(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** Lowercase hex MD5, the same digest as getLowerMd5. */
    public static String getMD5(String value) {
        return getLowerMd5(value);
    }

    /**
     * Deliberately not a decoder: the string a caller keeps encrypted stays hidden, and this
     * answers an empty string whatever it is given.
     */
    public static String aesDecrypt(String encrypted, String key) {
        return "";
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not reached in practice.
            return new byte[0];
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero and treats the byte as unsigned: byte -1 gives "ff", and
            // 10 gives "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
