/* Stand-in for the ByteDance AppLog SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.bytedance.applog;

import android.content.Context;

/** Records the context and config it was started with. */
public class AppLog {
    public static volatile boolean enableLog;
    public static volatile Context context;
    public static volatile InitConfig config;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    /**
     * This only stores its arguments, so nothing is collected or sent, unlike the real AppLog,
     * which starts event reporting here.
     */
    public static void init(Context ctx, InitConfig initConfig) {
        context = ctx;
        config = initConfig;
    }
}
