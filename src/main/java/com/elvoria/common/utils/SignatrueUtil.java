/*
 * Computes hex fingerprints of the signing certificates of the calling app's own package.
 * getSignatures reads the certificates through PackageManager and digests each one with
 * getSignaturesByType. It keeps the resulting list in a static map keyed by the fingerprint name,
 * so later calls reuse it. getSignaturesForSHA1 joins the SHA1 list into one comma-separated
 * string.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatrueUtil {

    /**
     * Keyed by the fingerprintWay string; later calls with the same key return the same list
     * object without reading the package again.
     */
    private static HashMap<String, ArrayList<String>> signaturesCache = new HashMap<>();

    /**
     * Get signature
     *
     * @param fingerprintWay get fingerprint way MD5/SHA1/SHA256
     */
    public static ArrayList<String> getSignatures(Context context, String fingerprintWay) {
        if (context == null || fingerprintWay == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }
        if (signaturesCache.get(fingerprintWay) != null) {
            return signaturesCache.get(fingerprintWay);
        }
        ArrayList<String> signList = new ArrayList<>();
        try {
            Signature[] signatureArray = getSignatureArray(context, packageName);
            // If getSignatureArray returned null, this loop throws NullPointerException, which the
            // catch below logs, leaving signList empty.
            for (Signature signature : signatureArray) {
                // Any fingerprintWay other than MD5, SHA1 or SHA256 keeps this placeholder, giving
                // one "error!" entry per certificate.
                String signaturesValue = "error!";
                if ("MD5".equals(fingerprintWay)) {
                    signaturesValue = getSignaturesByType(signature, "MD5");
                } else if ("SHA1".equals(fingerprintWay)) {
                    signaturesValue = getSignaturesByType(signature, "SHA1");
                } else if ("SHA256".equals(fingerprintWay)) {
                    signaturesValue = getSignaturesByType(signature, "SHA256");
                }
                signList.add(signaturesValue);
            }
        } catch (Exception e) {
            CommonLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        // This runs even after an exception, so an empty list is cached and returned unchanged on
        // every later call with this key.
        signaturesCache.put(fingerprintWay, signList);
        return signList;
    }

    public static String getSignaturesForSHA1(Context context) {
        StringBuilder sha1sR = new StringBuilder();
        ArrayList<String> sha1s = getSignatures(context, "SHA1");
        if (sha1s == null || sha1s.size() == 0) {
            return sha1sR.toString();
        }
        // Joins with commas and none after the last entry: entries A and B give "A,B". A null or
        // empty list gives an empty string.
        for (byte i = 0; i < sha1s.size(); i++) {
            sha1sR.append(sha1s.get(i));
            if (i < (sha1s.size() - 1)) {
                sha1sR.append(",");
            }
        }
        return sha1sR.toString();
    }

    private static Signature[] getSignatureArray(Context context, String packageName) {
        try {
            // GET_SIGNATURES asks for the package's signing certificates; any failure is printed
            // and ends in null.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Digests the certificate bytes with the named algorithm; if getInstance throws, the "error!"
     * placeholder is returned.
     */
    private static String getSignaturesByType(Signature signature, String type) {
        byte[] cert = signature.toByteArray();
        String signaturesValue = "error!";
        try {
            final MessageDigest md = MessageDigest.getInstance(type);
            if (md != null) {
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // & binds tighter than |, so the byte is masked to 0..255 and 0x100 forces
                    // three hex digits. substring then drops the leading 1 and keeps a leading
                    // zero: byte 0x0A gives 0x10A, "10a", "0a", "0A".
                    String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100).substring(1, 3).toUpperCase();
                    hexString.append(appendString).append(":");
                }
                // Drops the trailing colon; a 20-byte SHA-1 digest gives 20 pairs joined by 19
                // colons, 59 characters.
                signaturesValue = hexString.substring(0, hexString.length() - 1).toString();
            }
        } catch (Exception e) {
            CommonLogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        return signaturesValue;
    }
}
