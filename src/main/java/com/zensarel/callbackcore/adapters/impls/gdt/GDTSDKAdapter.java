/*
 * Forwards events to the GDT action SDK instead of sending HTTP requests. The constructor
 * initializes GDTAction from the shared config, payments log PURCHASE, and each resume logs
 * START_APP after the base class handles it.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.app.Activity;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.qq.gdt.action.GDTAction;

public class GDTSDKAdapter extends EventWorkAdapter {
    protected static String tag = "GDTSDKAdapter-callback";

    public GDTSDKAdapter() {
        initGDTSDK();
    }

    public void initGDTSDK() {
        CallBackConfig.GDTConfig gdtConfig = CallBackSDK.getInstance().getCallBackConfig().getGDTConfig();
        // Runs on every construction of the adapter, using the action set ID, client secret and
        // channel ID from the GDT config.
        GDTAction.init(CallBackSDK.getInstance().getContext(), gdtConfig.actionSetId, gdtConfig.clientSecret, gdtConfig.channelId);
    }

    @Override
    public void eventInit() {
        CommonLogUtil.e("cbsdk", tag + "-eventInit-" + "onLoadFinish");
    }

    @Override
    public void eventPay() {
        GDTAction.logAction("PURCHASE");
    }

    @Override
    public void eventOnResume(Activity activity) {
        super.eventOnResume(activity);
        GDTAction.logAction("START_APP");
    }
}
