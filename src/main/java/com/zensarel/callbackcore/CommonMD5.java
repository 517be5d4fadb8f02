/*
 * Hashes strings with MD5 or SHA-1. Each public method routes through digest, which hashes the
 * UTF-8 bytes and writes each byte as two hex digits; the uppercase MD5 variant only changes
 * letter case.
 */
package com.zensarel.callbackcore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of a string's UTF-8 bytes.
 */
public class CommonMD5 {

    /** Lowercase hex MD5. */
    public static String getMD5(String value) {
        return digest("MD5", value);
    }

    /** Uppercase hex MD5. */
    public static String getUPMD5(String value) {
        // Only the hex letters change case; the empty string returned for a missing algorithm
        // stays empty.
        return digest("MD5", value).toUpperCase();
    }

    /** Lowercase hex SHA-1. */
    public static String sha1Encrypt(String value) {
        return digest("SHA-1", value);
    }

    private static String digest(String algorithm, String value) {
        try {
            // A null value throws NullPointerException here, which the NoSuchAlgorithmException
            // catch below does not handle.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps leading zeros and treats the byte as unsigned, so 0x0f becomes 0f and
                // -1 becomes ff; MD5 yields 32 characters and SHA-1 yields 40.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
