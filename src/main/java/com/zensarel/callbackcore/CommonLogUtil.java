package com.zensarel.callbackcore;

import android.util.Log;

/**
 * android.util.Log wrappers for the callback SDK; the one-argument form logs under "cbsdk".
 */
public class CommonLogUtil {

    /**
     * These calls do no level check, so every call reaches logcat.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i("cbsdk", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
