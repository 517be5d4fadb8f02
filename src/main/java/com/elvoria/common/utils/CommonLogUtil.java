package com.elvoria.common.utils;

import android.util.Log;

/**
 * android.util.Log wrappers for the SDK; the one-argument form logs under "JCExtLog".
 */
public class CommonLogUtil {

    /**
     * No level check here: whether these lines show is left to the system log settings.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e("JCExtLog", msg);
    }
}
