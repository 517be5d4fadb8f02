/* Stand-in for the Toutiao conversion SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.bytedance.ttsdk;

import android.content.Context;

/** Records what it was started with: app name, channel and numeric app id. */
public class TTSdk {
    public static volatile Context context;
    public static volatile String appName;
    public static volatile String channel;
    public static volatile int appId;

    public static void init(Context ctx, String name, String channelId, int aid) {
        context = ctx;
        appName = name;
        channel = channelId;
        appId = aid;
    }
}
