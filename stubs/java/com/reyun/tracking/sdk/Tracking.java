/* Stand-in for the ReYun Tracking SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what it was given; once initialised it answers a device id, before that "unknown". */
public class Tracking {
    /** Set by init; ReyunController also sets it through reflection. */
    private static Context m_context;
    public static volatile boolean debugMode;
    public static volatile boolean encrypt;
    public static volatile String appKey;
    public static volatile String channelId;
    private static volatile String deviceId;
    /** Each event it is given: name and value joined by ' '. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void initWithKeyAndChannelId(Application application, String key, String channel) {
        m_context = application;
        appKey = key;
        channelId = channel;
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static void setEvent(String eventName, String value) {
        // This only lists the event; the real SDK reports it.
        events.add(eventName + " " + value);
    }

    public static String getDeviceId() {
        return deviceId == null ? "unknown" : deviceId;
    }
}
