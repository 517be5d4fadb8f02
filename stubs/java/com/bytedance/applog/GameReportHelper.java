/* Stand-in for the ByteDance AppLog SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each game event it is given once AppLog is started, one line per event: name and
 * arguments joined by ','. Events given before AppLog.init are dropped.
 */
public class GameReportHelper {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        if (AppLog.config == null) {
            return;
        }
        // This only lists the event; the real helper reports it through AppLog.
        events.add("register," + method + "," + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        if (AppLog.config == null) {
            return;
        }
        events.add("purchase," + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + isSuccess + "," + amount);
    }
}
