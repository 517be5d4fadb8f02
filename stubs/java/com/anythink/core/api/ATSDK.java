/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.core.api;

/** Static SDK settings. No init is needed: every ad type works without it. */
public final class ATSDK {
    private static volatile boolean networkLogDebug;
    private static volatile String channel = "";

    private ATSDK() {
    }

    public static String getSDKVersionName() {
        return "standin-1.0";
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void setChannel(String value) {
        channel = value == null ? "" : value;
    }
}
