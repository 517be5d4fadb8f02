/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.core.api;

import android.content.Context;

/**
 * Static SDK settings. init records the app id and key it is given; no init is needed: every ad
 * type works without it.
 */
public final class ATSDK {
    private static volatile boolean networkLogDebug;
    private static volatile String channel = "";
    /** The app id and key of the last init, null before any (stand-in only, not TopOn API). */
    public static volatile String initAppId;
    public static volatile String initAppKey;

    private ATSDK() {
    }

    /**
     * Fixed string; TopOn answers its real version name.
     */
    public static String getSDKVersionName() {
        return "standin-1.0";
    }

    public static void init(Context context, String appId, String appKey) {
        initAppId = appId;
        initAppKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }
}
