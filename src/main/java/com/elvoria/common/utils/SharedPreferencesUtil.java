/*
 * Wraps Android SharedPreferences for a named file opened in private mode, one static call per
 * read or write. Every method returns at once on a null context and swallows thrown failures
 * instead of passing them to the caller. The plain put methods use apply, which updates the
 * in-memory values at once and writes to disk in the background. The Sync variants use commit,
 * which blocks the calling thread until the write finishes. Getters fall back to defaultValue when
 * a read throws, but return fixed values when the context is null.
 */
package com.elvoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences取值辅助类
 */
public class SharedPreferencesUtil {

    /**
     * Removes every key of the named file; apply makes the change visible at once and writes it to
     * disk later.
     */
    public static void clear(Context cxt, String prefrencesName) {
        if (cxt == null) {
            return;
        }
        // Both Exception and Error are caught and dropped, so the caller gets no sign that a write
        // failed.
        try {
            cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception | Error e) {
        }
    }

    public static void putLong(Context cxt, String prefrencesName, String key, long value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    /**
     * Same as putLong, except commit blocks until the value is written; its boolean result is
     * discarded.
     */
    public static void putLongSync(Context cxt, String prefrencesName, String key, long value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    public static void putString(Context cxt, String prefrencesName, String key, String value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            // String.valueOf turns a null value into the text "null", so null is stored as that
            // four-letter string and does not remove the key.
            editor.putString(key, String.valueOf(value));
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    /**
     * Blocking counterpart of putString, with the same "null" text conversion.
     */
    public static void putStringSync(Context cxt, String prefrencesName, String key, String value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            editor.putString(key, String.valueOf(value));
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    public static void putInt(Context cxt, String prefrencesName, String key, int value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception | Error e) {
        }
    }

    public static void putIntSync(Context cxt, String prefrencesName, String key, int value) {
        if (cxt == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception | Error e) {
        }
    }

    /**
     * A null context returns 0 whatever defaultValue is. A stored value of another type makes
     * getLong throw ClassCastException, which returns defaultValue. A null defaultValue is unboxed
     * for getLong and throws NullPointerException inside the try, so the catch returns null.
     */
    public static Long getLong(Context cxt, String prefrencesName, String key, Long defaultValue) {
        if (cxt == null) {
            return 0l;
        }
        try {
            return cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).getLong(key, defaultValue);
        } catch (Error | Exception e) {
            return defaultValue;
        }
    }

    /**
     * A null context returns 0, not defaultValue; any thrown failure returns defaultValue.
     */
    public static int getInt(Context cxt, String prefrencesName, String key, int defaultValue) {
        if (cxt == null) {
            return 0;
        }
        try {
            return cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (Exception | Error e) {
            return defaultValue;
        }
    }

    /**
     * A null context returns null rather than defaultValue.
     */
    public static String getString(Context cxt, String prefrencesName, String key, String defaultValue) {
        if (cxt == null) {
            return null;
        }
        try {
            return cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Exception | Error e) {
            return defaultValue;
        }
    }

    /**
     * A null context returns null and a thrown Exception returns a new empty map; unlike the other
     * methods, an Error is not caught here.
     */
    public static Map<String, ?> getAll(Context cxt, String prefrencesName) {
        if (cxt == null) {
            return null;
        }
        try {
            return cxt.getSharedPreferences(prefrencesName, Context.MODE_PRIVATE).getAll();
        } catch (Exception e) {
            return new HashMap<String, Object>();
        }
    }
}
