/*
 * Overrides only the activation hook of EventWorkAdapter. It starts PapSdk with the CallBackSDK
 * context plus the app id and secret key from the PAP section of the shared callback config.
 */
package com.zensarel.callbackcore.adapters.impls.pap;

import com.xunmeng.pap.PapSdk;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;

/**
 * 拼多多 PAP 归因：在激活事件时启动 PAP SDK
 */
public class PapAdapter extends EventWorkAdapter {

    @Override
    public void eventInit() {
        CallBackConfig.PapConfig papConfig = CallBackSDK.getInstance().getCallBackConfig().getPapConfig();
        PapSdk.init(CallBackSDK.getInstance().getContext(), papConfig.getAppPmId(), papConfig.getSecretKey());
    }
}
