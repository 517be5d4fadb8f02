/*
 * Wraps private-mode SharedPreferences reads and writes so that failures never reach the caller:
 * every method swallows any Exception or Error. Writes use apply, which updates the in-memory
 * values at once and saves to disk in the background. Writes do nothing when context is null.
 */
package com.zensarel.callbackcore;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static void clear(Context context, String spName) {
        if (null != context) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                sp.edit().clear().apply();
            } catch (Exception | Error ignore) {
            }
        }
    }

    public static void putLong(Context context, String spName, String key, long value) {

        if (null != context) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putLong(key, value);
                edit.apply();
            } catch (Exception | Error ignore) {
            }
        }
    }

    public static void putString(Context context, String spName, String key, String value) {

        if (null != context) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // String.valueOf turns a null value into the text "null", so a later getString
                // returns "null" rather than defValue.
                edit.putString(key, String.valueOf(value));
                edit.apply();
            } catch (Exception | Error ignore) {
            }
        }
    }

    public static void putInt(Context context, String spName, String key, int value) {

        if (null != context) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt(key, value);
                edit.apply();
            } catch (Exception | Error ignore) {
            }
        }
    }

    /**
     * A null context gives 0L, not defValue. A failure inside the read, such as a
     * ClassCastException for a key stored with another type, falls back to defValue.
     */
    public static Long getLong(Context context, String spName, String key, Long defValue) {
        if (null == context) {
            return 0L;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);
        } catch (Error | Exception ignore) {
        }
        return defValue;
    }

    /**
     * Follows the same rules as getLong: 0 for a null context, and defValue when the read throws.
     */
    public static int getInt(Context context, String spName, String key, int defValue) {
        if (null == context) {
            return 0;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        } catch (Exception | Error ignore) {
        }
        return defValue;
    }


    /**
     * A null context gives null instead of defValue. Otherwise the result is the stored string, or
     * defValue when the key is absent or the read throws.
     */
    public static String getString(Context context, String spName, String key, String defValue) {
        if (null == context) {
            return null;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        } catch (Exception | Error ignore) {
        }
        return defValue;
    }

}
