/*
 * Null-safe emptiness check: true for null or a zero-length string, false for whitespace-only
 * text.
 */
package com.zensarel.callbackcore;

public class CommonUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
