/* Stand-in for the Pinduoduo PAP attribution SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.xunmeng.pap;

import android.content.Context;

/** Records what it was started with. */
public class PapSdk {
    public static volatile Context context;
    public static volatile String appPmId;
    public static volatile String secretKey;

    public static void init(Context ctx, String pmId, String key) {
        context = ctx;
        appPmId = pmId;
        secretKey = key;
    }
}
