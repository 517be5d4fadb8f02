/*
 * AES helpers for strings. AESEncode and AESDecode go to and from Base64 text; they catch checked
 * failures and return null. aesEncrypt and aesDecrypt do the same round trip but throw instead.
 * Each method turns the passphrase into a 128-bit key the same way and uses the bare "AES"
 * transformation, so output from one encrypting method can be read by the matching decrypting
 * method.
 */
package com.elvoria.common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static String AESEncode(String content, String key) {
        try {
            // The key is not the passphrase bytes. A SHA1PRNG seeded with the passphrase feeds
            // KeyGenerator, and decryption only works if the same passphrase produces the same
            // generated key on both sides.
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            // getBytes uses the platform default charset. A null key throws NullPointerException,
            // which none of the catch clauses below handle, so it reaches the caller.
            random.setSeed(key.getBytes());
            keygen.init(128, random);
            byte[] raw = keygen.generateKey().getEncoded();
            SecretKeySpec key2 = new SecretKeySpec(raw, "AES");
            // "AES" with no mode or padding leaves both to the provider defaults; every method
            // here uses the same string so that the two sides match.
            Cipher cipher = Cipher
                    .getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key2);
            byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
            // Base64 is the class of the same name in this package, resolved without an import.
            return new String(Base64.encode(encrypted));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so callers must treat null as a
        // failure.
        return null;
    }

    /**
     * Same key derivation as AESEncode, but it returns raw ciphertext bytes and lets every
     * exception propagate.
     */
    public static byte[] aesEncryptToBytes(String data, String key) throws Exception {
        SecureRandom random;
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(key.getBytes());
        keygen.init(128, random);
        byte[] raw = keygen.generateKey().getEncoded();
        SecretKeySpec key2 = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key2);
        return cipher.doFinal(data.getBytes("utf-8"));
    }

    public static String AESDecode(String content, String key) {
        try {
            KeyGenerator keygen = KeyGenerator.getInstance("AES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(key.getBytes());
            keygen.init(128, random);
            byte[] raw = keygen.generateKey().getEncoded();
            SecretKeySpec key2 = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key2);
            // content must be Base64 of the ciphertext; a wrong key or tampered data usually ends
            // in BadPaddingException and a null return.
            byte[] encrypted = cipher.doFinal(Base64.decode(content));
            // UnsupportedEncodingException is a subclass of IOException, so the IOException catch
            // below also covers this conversion.
            return new String(encrypted, "utf-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String aesDecryptByBytes(byte[] encryptBytes, String key) throws Exception {
        SecureRandom random;
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(key.getBytes());
        keygen.init(128, random);
        byte[] raw = keygen.generateKey().getEncoded();
        SecretKeySpec key2 = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key2);
        byte[] decryptBytes = cipher.doFinal(encryptBytes);
        // Decodes with the platform default charset, while encryption uses UTF-8; the two match
        // where the default is UTF-8, as on Android.
        return new String(decryptBytes);
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encode(bytes);
    }

    public static byte[] base64Decode(String base64Code) throws Exception {
        // Null or empty input gives null instead of an exception.
        return TextUtils.isEmpty(base64Code) ? null : Base64.decode(base64Code);
    }

    public static String aesDecrypt(String encryptStr, String decryptKey) throws Exception {
        // Empty input short-circuits to null, so base64Decode never returns null into
        // aesDecryptByBytes here.
        return TextUtils.isEmpty(encryptStr) ? null : AESUtils.aesDecryptByBytes(
                base64Decode(encryptStr), decryptKey);
    }

    public static String aesEncrypt(String data, String key) throws Exception {
        // The inverse of aesDecrypt: raw ciphertext, then Base64 text.
        return AESUtils.base64Encode(aesEncryptToBytes(data, key));
    }

    /**
     * A round-trip demo that encrypts and then decrypts each sample string with one fixed
     * passphrase and prints both results.
     */
    public static void main(String[] args) {
        String[] strs = new String[]{"aaa", "root"};
        System.out.println("key" + " | " + "AESEncode" + " | " + "AESDecode");
        for (String key : strs) {
            System.out.print("key:" + key + " | ");
            String enc = AESEncode(key, "key..");
            System.out.print(enc + " | ");
            String decode = AESDecode(enc, "key..");
            System.out.println("解密后:" + decode);
        }

    }
}
