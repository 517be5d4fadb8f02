package com.zensarel.callbackcore.adapters.impls.reyun;

import android.util.Log;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.reyun.tracking.sdk.Tracking;

/**
 * 热云事件分析
 */
public class ReYunAdapter extends EventWorkAdapter {

    protected static String LOG = "ReYunAdapter";

    @Override
    public void eventInit() {
        // Reads the ReYun settings from the SDK config when an install event is reported.
        CallBackConfig.ReYunConfig reYunConfig = CallBackSDK.getInstance().getCallBackConfig().getReYunConfig();
        Log.e(LOG, "eventInit...");
        // With no ReYun config, tracking is never initialised and init only writes the log line.
        if (reYunConfig != null) {
            // Debug mode and encryption are set before initWithKeyAndChannelId is called.
            Tracking.setDebugMode(reYunConfig.isDebug);
            /***
             * enables the加密数据传送功能.
             *
             * @param enableEncrypt true为打开, false为关闭.
             */
            Tracking.setEncrypt(reYunConfig.isEncrypted);
            /**
             * Set application key and channelid.
             *
             * @param Application
             *            the current application context.
             * @param appkey
             *            the appkey applied from tracking.
             * @param channelid
             *            the channelid will be set.
             */
            Tracking.initWithKeyAndChannelId(reYunConfig.application, reYunConfig.appKey, reYunConfig.channelId);
        }

    }

    @Override
    public void eventPay() {
        // Pay events are not reported to ReYun; only a log line is written.
        Log.e(LOG, "没实现");
    }


}
