/*
 * Overrides only the activation hook of EventWorkAdapter. It starts TTSdk with the CallBackSDK
 * context and the app name, channel id and app id from the TTSDK section of the shared callback
 * config.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import com.bytedance.ttsdk.TTSdk;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;

/**
 * 头条转化 SDK：在激活事件时以应用名、渠道和 app id 启动
 */
public class TTSdkAdapter extends EventWorkAdapter {

    @Override
    public void eventInit() {
        CallBackConfig.TTSDKConfig ttsdkConfig = CallBackSDK.getInstance().getCallBackConfig().getTTSDKConfig();
        TTSdk.init(CallBackSDK.getInstance().getContext(), ttsdkConfig.getAppName(), ttsdkConfig.getChannelId(), ttsdkConfig.getAppId());
    }
}
