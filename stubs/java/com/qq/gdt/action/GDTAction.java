/* Stand-in for the GDT (Tencent) user-action SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the init values and every action type it is asked to log. */
public class GDTAction {
    public static volatile Context context;
    public static volatile String userActionSetId;
    public static volatile String appSecretKey;
    public static volatile String channelId;
    public static final List<String> actions = new CopyOnWriteArrayList<>();

    public static void init(Context ctx, String actionSetId, String secretKey, String channel) {
        context = ctx;
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
        channelId = channel;
    }

    /**
     * This only lists the action; the real SDK reports it.
     */
    public static void logAction(String actionType) {
        actions.add(actionType);
    }
}
