/*
 * Thin wrappers over SharedPreferences in which key names the private preferences file and
 * attrName the entry inside it. Writers come in pairs: the plain versions queue the write with
 * apply(), and the Sync versions write with commit() on the calling thread. Every method returns
 * quietly on a null context and swallows failures. Readers fall back to defaultValue when a read
 * fails, but with a null context they return a fixed 0, 0L or null and ignore defaultValue.
 */
package com.obnodex.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class FakerSPUtil {
    /**
     * Sharedpreferences清理
     */
    @SuppressLint("ApplySharedPref")
    public static void clear(Context context, String key) {
        if (context == null) {
            return;
        }
        try {
            final SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // Removes every entry in the file named by key; apply() clears the in-memory copy at
            // once and writes to disk in the background.
            preferences.edit().clear().apply();
        } catch (Exception | Error e) {
        }
    }

    public static void putLong(Context context, String key, String attrName, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(attrName, value);
            // apply() updates the in-memory map immediately, so a read right after sees the value,
            // but a failed disk write is never reported.
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void putLongSync(Context context, String key, String attrName, long value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(attrName, value);
            // commit() blocks until the disk write finishes; its boolean result is dropped, so
            // callers cannot learn whether it succeeded.
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    public static void putString(Context context, String key, String attrName, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // String.valueOf turns a null value into the text "null", so putString(ctx, "f", "a",
            // null) followed by getString returns "null" rather than removing the entry.
            editor.putString(attrName, String.valueOf(value));
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void putStringSync(Context context, String key, String attrName, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Same null-to-"null" conversion as putString, written synchronously.
            editor.putString(attrName, String.valueOf(value));
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    public static void putInt(Context context, String key, String attrName, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(attrName, value);
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    @SuppressLint("ApplySharedPref")
    public static void putIntSync(Context context, String key, String attrName, int value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(attrName, value);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    public static Long getLong(Context context, String key, String attrName, Long defaultValue) {
        if (context == null) {
            // Returns 0L here rather than defaultValue.
            return 0L;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // defaultValue is unboxed for the call, so a null defaultValue throws
            // NullPointerException, the catch returns that null, and an entry stored as another
            // type also ends in the catch through ClassCastException.
            return settings.getLong(attrName, defaultValue);
        } catch (Error | Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(Context context, String key, String attrName, int defaultValue) {
        if (context == null) {
            return 0;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // An entry stored under attrName with a non-int type throws ClassCastException, which
            // the catch turns into defaultValue.
            return settings.getInt(attrName, defaultValue);
        } catch (Exception | Error e) {
            return defaultValue;
        }
    }

    public static String getString(Context context, String key, String attrName, String defaultValue) {
        if (context == null) {
            // Returns null rather than defaultValue when there is no context.
            return null;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            return settings.getString(attrName, defaultValue);
        } catch (Exception | Error e) {
            return defaultValue;
        }
    }

    public static Map<String, ?> getAll(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // Only Exception is caught in this method, which then returns an empty map, so null
            // comes back only for a null context.
            return settings.getAll();
        } catch (Exception e) {
            return new HashMap<String, Object>();
        }
    }
}
