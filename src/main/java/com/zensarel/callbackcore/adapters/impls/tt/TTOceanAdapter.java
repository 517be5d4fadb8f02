/*
 * Initialises the AppLog SDK on the main thread using the ocean config's app id and channel. It
 * then reports a register and a purchase game event through GameReportHelper, after init has run.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;

public class TTOceanAdapter extends EventWorkAdapter {

    private CallBackConfig.TTOceanConfig mTTOceanConfig;

    private Handler handler;

    @Override
    public void eventInit() {
        CommonLogUtil.i("TTOceanCallBack: eventInit");
        mTTOceanConfig = CallBackSDK.getInstance().getCallBackConfig().getTTOceanConfig();
        final InitConfig config = new InitConfig(mTTOceanConfig.getAppid(),mTTOceanConfig.getChannel());

        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(false);
        // AppLog 在主线程初始化
        Runnable init = new Runnable() {
            @Override
            public void run() {
                AppLog.init(CallBackSDK.getInstance().getContext(),config);
                // 开启自定义游戏事件上报
                GameReportHelper.onEventRegister("wechat", true);
                GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥",true, 1);
            }
        };
        // Posting to the main looper defers init even when eventInit already runs on the main
        // thread, so eventInit returns before AppLog is initialised. The report calls sit inside
        // the same runnable, so they always follow AppLog.init.
        new Handler(Looper.getMainLooper()).post(init);


    }

    @Override
    public void eventRegister() {

    }

    @Override
    public void eventPay() {

    }
}
